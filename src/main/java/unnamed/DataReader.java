/*
 * Decodes little-endian values from an InputStream. Multi-byte reads use readFully to fill a
 * shared 8-byte buffer and then assemble the value lowest byte first. Booleans, single bytes and
 * raw block reads go straight to the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader
{
	public final DataInputStream dataIn;

	/**
	 * InputStream associated with the reader
	 */
	public final InputStream input;
	/**
	 * This scratch space is shared by every multi-byte read, so one reader must not be used from
	 * two threads at once.
	 */
	public final byte[] buffer;

	/**
	 * Create a new instance from an InputStream
	 */
	public DataReader(final InputStream in)
	{
		input = in;
		dataIn = new DataInputStream(in);
		buffer = new byte[8];
	}

	/**
	 * Close the underlying InputStream
	 *
	 * @throws IOException If there is a problem closing the InputStream object
	 */
	public final void close() throws IOException
	{
		dataIn.close();
	}

	public final int readInto(final byte[] data, final int offset, final int maxlen)
		throws IOException
	{
		// This may read fewer than maxlen bytes and returns -1 at end of stream, so callers that
		// need exactly maxlen bytes must check the count.
		return input.read(data, offset, maxlen);
	}

	public final boolean readBoolean() throws IOException
	{
		return dataIn.readBoolean();
	}

	public final byte readByte() throws IOException
	{
		return dataIn.readByte();
	}

	public final char readChar() throws IOException
	{
		dataIn.readFully(buffer, 0, 2);
		// The bytes 0x34, 0x12 give the value 0x1234.
		return (char)(((buffer[1] & 255) << 8) | ((buffer[0] & 255)));
	}

	public final int readInt() throws IOException
	{
		dataIn.readFully(buffer, 0, 4);
		// buffer[3] is not masked, so its sign carries into the result: the bytes FF FF FF FF give
		// -1.
		return ((int)(buffer[3]) << 24) | ((buffer[2] & 255) << 16) | ((buffer[1] & 255) << 8) | ((buffer[0] & 255));
	}

	public final long readLong() throws IOException
	{
		dataIn.readFully(buffer, 0, 8);
		return ((long)(buffer[7]) << 56L) |
				((long)(buffer[6] & 255) << 48L) |
				((long)(buffer[5] & 255) << 40L) |
				((long)(buffer[4] & 255) << 32L) |
				((long)(buffer[3] & 255) << 24L) |
				((long)(buffer[2] & 255) << 16L) |
				((long)(buffer[1] & 255) << 8L) |
				((long)(buffer[0] & 255));
	}

	public final short readShort() throws IOException
	{
		dataIn.readFully(buffer, 0, 2);
		return (short)(((buffer[1] & 255) << 8) | ((buffer[0] & 255)));
	}
}
