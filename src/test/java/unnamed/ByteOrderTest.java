/*
 * Writes values with LittleEndianWriter into memory, checks the exact bytes, and reads them back
 * with DataReader; the second test covers negative and extreme values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** LittleEndianWriter writes the least significant byte first, and DataReader reads it back. */
public class ByteOrderTest {
    @Test
    public void leastSignificantByteFirst() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianWriter out = new LittleEndianWriter(bytes);
        out.writeShort(0x1234);
        out.writeInt(0x01020304);
        out.writeLong(0x0102030405060708L);
        out.writeUnsignedShort(0xfffe);
        out.close();
        // Each value appears least significant byte first, so 0x1234 becomes 0x34, 0x12, and
        // 0xfffe becomes -2, -1.
        assertArrayEquals(new byte[] {0x34, 0x12, 4, 3, 2, 1, 8, 7, 6, 5, 4, 3, 2, 1, -2, -1}, bytes.toByteArray());

        DataReader in = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
        // The short written as 0x1234 reads back through readChar as the same unsigned value.
        assertEquals(0x1234, in.readChar());
        assertEquals(0x01020304, in.readInt());
        assertEquals(0x0102030405060708L, in.readLong());
        // The unsigned short 0xfffe reads back through readShort as -2, its signed form.
        assertEquals(-2, in.readShort());
    }

    @Test
    public void signsSurviveTheRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianWriter out = new LittleEndianWriter(bytes);
        // Negative ints and longs, an int with its top bit set, and the smallest short must all
        // keep their sign across the byte order.
        out.writeInt(-2);
        out.writeInt(0x80ff00ff);
        out.writeLong(Long.MIN_VALUE + 0xff);
        out.writeLong(-1L);
        out.writeShort(-32768);
        DataReader in = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(-2, in.readInt());
        assertEquals(0x80ff00ff, in.readInt());
        assertEquals(Long.MIN_VALUE + 0xff, in.readLong());
        assertEquals(-1L, in.readLong());
        assertEquals(-32768, in.readShort());
    }
}
