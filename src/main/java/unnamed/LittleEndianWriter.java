/*
 * Writes primitive values to a wrapped stream in little-endian order, lowest byte first. Multibyte
 * values are split into a shared 8-byte scratch array and sent with one write of the needed
 * prefix. Single bytes, booleans and byte arrays go straight to the underlying DataOutputStream.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LittleEndianWriter {
	public final DataOutputStream out;
	/**
	 * Scratch space for one multibyte value; eight bytes is enough for a long, and each write
	 * method overwrites only the prefix it sends.
	 */
	public final byte[] buffer;
	
	public LittleEndianWriter(OutputStream out) {
		super();		
		this.out = new DataOutputStream(out);
		this.buffer = new byte[8];
	}
	
	public final void close() throws IOException {
		out.close();
	}
	
	public final synchronized void writeRawByte(int v) throws IOException {
		out.write(v);
	}
	
	public final void writeBytes(byte b[]) throws IOException {
		out.write(b, 0, b.length);
	}
	
	public final synchronized void writeBytes(byte b[], int off, int len) throws IOException {
		out.write(b, off, len);
	}
	
	public final void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v);
	}

	public final void writeByte(int v) throws IOException {
		out.writeByte(v);
	}

	public final void writeShort(int v) throws IOException {
		// For v = 0x1234 this sends 0x34 then 0x12; bits above 16 are dropped by the casts.
		buffer[0] = (byte)v;
		buffer[1] = (byte)(v >> 8);
		out.write(buffer, 0, 2);
	}

	public final void writeInt(int v) throws IOException {
		buffer[0] = (byte)v;
		buffer[1] = (byte)(v >> 8);
		buffer[2] = (byte)(v >> 16);
		buffer[3] = (byte)(v >> 24);
		out.write(buffer, 0, 4);
	}

	public final void writeLong(long v) throws IOException {
		
		buffer[0] = (byte)v;
		buffer[1] = (byte)(v >> 8);
		buffer[2] = (byte)(v >> 16);
		buffer[3] = (byte)(v >> 24);
		buffer[4] = (byte)(v >> 32);
		buffer[5] = (byte)(v >> 40);
		buffer[6] = (byte)(v >> 48);
		// The cast keeps only the low eight bits, so >>> and >> give the same byte here.
		buffer[7] = (byte)(v >>>56);

		out.write(buffer, 0, 8);
	}
	
	/**
	 * Produces the same two bytes as writeShort, so 0xFFFF and -1 are written identically.
	 */
	public final void writeUnsignedShort(int v) throws IOException {
		buffer[0] = (byte)v;
		buffer[1] = (byte)(v >> 8);
		out.write(buffer, 0, 2);
	}
}
