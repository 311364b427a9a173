/*
 * Tests ObjectSerializer in four ways: round trips of scalars, strings, primitive arrays and the
 * service records; hand-built input for vectors and exceptions, which serialize does not write;
 * the exact messages for values it refuses to write; and the exact messages for bytes it refuses
 * to read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

import SollaVo.XCamService.Buddy;
import SollaVo.XCamService.CaptureFrame;
import SollaVo.XCamService.Category;
import SollaVo.XCamService.WebCam;
import SollaVo.XCamService.XFile;
import SollaVo.XCamService.XMessage;

public class ObjectSerializerTest {
    /**
     * Serializes and then deserializes, so a value passes only if both directions agree on it.
     */
    static Object roundTrip(Object value) throws Exception {
        return ObjectSerializer.deserialize(ObjectSerializer.serialize(value));
    }

    /**
     * Passes when deserialize throws any Exception; a null message accepts any error text, and any
     * other message must match exactly.
     */
    static void fails(byte[] data, String message) {
        try {
            ObjectSerializer.deserialize(data);
            // fail throws an AssertionError, which is an Error rather than an Exception, so the
            // catch below does not swallow it and a read that succeeds still fails the test.
            fail("read without error: " + message);
        } catch (Exception e) {
            if (message != null) assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void scalarsRoundTrip() throws Exception {
        assertNull(roundTrip(null));
        assertEquals(Byte.valueOf((byte) -5), roundTrip(Byte.valueOf((byte) -5)));
        assertEquals(Boolean.TRUE, roundTrip(Boolean.TRUE));
        assertEquals(Character.valueOf('\u1234'), roundTrip(Character.valueOf('\u1234')));
        assertEquals(Short.valueOf((short) -300), roundTrip(Short.valueOf((short) -300)));
        assertEquals(Integer.valueOf(-70000), roundTrip(Integer.valueOf(-70000)));
        assertEquals(Long.valueOf(Long.MIN_VALUE + 1), roundTrip(Long.valueOf(Long.MIN_VALUE + 1)));
        assertEquals("", roundTrip(""));
        StringBuffer longText = new StringBuffer();
        // Builds 300 letters cycling through a to z.
        for (int i = 0; i < 300; i++) longText.append((char) ('a' + i % 26));
        // 300 characters take two bytes of length
        assertEquals(longText.toString(), roundTrip(longText.toString()));
    }

    @Test
    public void arraysRoundTrip() throws Exception {
        assertArrayEquals(new byte[] {1, -2, 127}, (byte[]) roundTrip(new byte[] {1, -2, 127}));
        assertArrayEquals(new char[] {'a', '\uffff'}, (char[]) roundTrip(new char[] {'a', '\uffff'}));
        assertArrayEquals(new short[] {-1, 32767}, (short[]) roundTrip(new short[] {-1, 32767}));
        assertArrayEquals(new int[] {Integer.MIN_VALUE, 3}, (int[]) roundTrip(new int[] {Integer.MIN_VALUE, 3}));
        assertArrayEquals(new long[] {-1L, 1L << 40}, (long[]) roundTrip(new long[] {-1L, 1L << 40}));
        // Only the second element is checked, so a true can't pass as a default false.
        assertTrue(((boolean[]) roundTrip(new boolean[] {false, true}))[1]);
        assertArrayEquals(new String[] {"one", ""}, (String[]) roundTrip(new String[] {"one", ""}));
        // An empty array must come back as an empty array of the same type, not as null.
        assertEquals(0, ((byte[]) roundTrip(new byte[0])).length);
    }

    @Test
    public void recordsRoundTrip() throws Exception {
        WebCam cam = new WebCam();
        cam.online = true;
        cam.name = "Harbour";
        cam.snapshot = new byte[] {9};
        cam.id = 101;
        cam.owner = "marina";
        cam.quality = 5;
        // Every field set above must come back; streamUrl, left unset, must stay null.
        WebCam camRead = (WebCam) roundTrip(cam);
        assertTrue(camRead.online);
        assertEquals("Harbour", camRead.name);
        assertArrayEquals(new byte[] {9}, camRead.snapshot);
        assertEquals(101, camRead.id);
        assertEquals("marina", camRead.owner);
        assertEquals(5, camRead.quality);
        assertNull(camRead.streamUrl);

        Buddy buddy = new Buddy();
        buddy.name = "hermit";
        buddy.id = 104;
        Buddy buddyRead = (Buddy) roundTrip(buddy);
        assertEquals("hermit", buddyRead.name);
        assertEquals(104, buddyRead.id);

        XFile file = new XFile();
        file.id = 7;
        file.fileName = "a.txt";
        file.size = 8;
        XFile fileRead = (XFile) roundTrip(file);
        assertEquals(7, fileRead.id);
        assertEquals("a.txt", fileRead.fileName);
        assertEquals(8, fileRead.size);

        XMessage message = new XMessage();
        message.type = 1;
        message.senderId = 2;
        message.recipientId = 3;
        message.flags = 4;
        message.subject = "subject";
        message.body = "body";
        message.timestamp = 5;
        XMessage messageRead = (XMessage) roundTrip(message);
        assertEquals(1, messageRead.type);
        assertEquals(2, messageRead.senderId);
        assertEquals(3, messageRead.recipientId);
        assertEquals(4, messageRead.flags);
        assertEquals("subject", messageRead.subject);
        assertEquals("body", messageRead.body);
        assertEquals(5, messageRead.timestamp);

        CaptureFrame frame = new CaptureFrame();
        frame.hasVoiceMessage = true;
        frame.data = new byte[] {1, 2};
        frame.messages = new String[] {"hi"};
        CaptureFrame frameRead = (CaptureFrame) roundTrip(frame);
        assertTrue(frameRead.hasVoiceMessage);
        assertArrayEquals(new byte[] {1, 2}, frameRead.data);
        assertArrayEquals(new String[] {"hi"}, frameRead.messages);
        // A frame whose messages were never set reads back with messages null, not an empty array.
        assertNull(((CaptureFrame) roundTrip(new CaptureFrame())).messages);

        assertTrue(roundTrip(new Category()) instanceof Category);
    }

    @Test
    public void readsVectorsAndExceptions() throws Exception {
        // serialize refuses a Vector, so this input is built by hand: the type byte, a count byte
        // of 2, a third byte left at 0, the serialized string, then a null marker.
        byte[] text = ObjectSerializer.serialize("no such user");
        byte[] vector = new byte[3 + text.length + 1];
        vector[0] = ObjectSerializer.TYPE_VECTOR;
        vector[1] = 2;
        System.arraycopy(text, 0, vector, 3, text.length);
        vector[vector.length - 1] = ObjectSerializer.TYPE_NULL;
        Vector read = (Vector) ObjectSerializer.deserialize(vector);
        // Both elements must be read: the string, then null from the last byte.
        assertEquals(2, read.size());
        assertEquals("no such user", read.elementAt(0));
        assertNull(read.elementAt(1));

        // Overwriting the string's type byte makes the same bytes read as an exception whose
        // message is that string.
        text[0] = ObjectSerializer.TYPE_EXCEPTION;
        assertEquals("no such user", ((Exception) ObjectSerializer.deserialize(text)).getMessage());
    }

    @Test
    public void refusesWhatItCannotWrite() {
        // Each value is paired with the message at the same index below: a two-dimensional array,
        // arrays of double and Integer, a Double, and a Vector.
        Object[] values = {new int[1][1], new double[1], new Integer[1], Double.valueOf(1), new Vector()};
        String[] messages = {"Array has too many dimensions", "Unsupported array type: d",
                "Unsupported array type java.lang.Integer", "Unsupported type: java.lang.Double",
                "Unsupported type: java.util.Vector"};
        for (int i = 0; i < values.length; i++) {
            try {
                ObjectSerializer.serialize(values[i]);
                fail("wrote " + values[i]);
            } catch (Exception e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
    }

    @Test
    public void refusesWhatItCannotRead() {
        // Each input is a whole byte array; the second argument is the expected message, or null
        // where any error will do.
        byte array = ObjectSerializer.TYPE_ARRAY;
        byte string = ObjectSerializer.TYPE_STRING;
        // The byte after the element type must be 1: a 2 gives the dimension error, and with a 1,
        // a length of four 0xff bytes gives the length error.
        fails(new byte[] {array, ObjectSerializer.TYPE_INT, 2, 0, 0, 0, 0}, "Only single dimension arrays supported");
        fails(new byte[] {array, ObjectSerializer.TYPE_INT, 1, -1, -1, -1, -1}, "Invalid array length");
        fails(new byte[] {array, ObjectSerializer.TYPE_OBJECT, 1, 0, 0, 0, 0}, null);
        // With 15 as the fifth length byte the length is refused as invalid; with 0xff as the
        // fifth byte the length itself is refused as malformed.
        fails(new byte[] {string, -1, -1, -1, -1, 15}, "Invalid string length");
        fails(new byte[] {string, -1, -1, -1, -1, -1}, "Format_Bad7BitInt32");
        fails(new byte[] {ObjectSerializer.TYPE_UNSIGNED_INT, 0, 0, 0, 0}, "Unsigned values not supported on Java");
        fails(new byte[] {99}, null);
        // The type name is written with '+' where the message shows '.'; even a known type name
        // read under TYPE_OBJECT is refused.
        fails(new byte[] {ObjectSerializer.TYPE_OBJECT, 16, 'j', 'a', 'v', 'a', '+', 'l', 'a', 'n', 'g', '+', 'S', 't', 'r', 'i', 'n', 'g'},
                "Unsupported type: java.lang.String");
        // An int tag followed by only two bytes is cut short and must fail.
        fails(new byte[] {ObjectSerializer.TYPE_INT, 1, 2}, null);
    }
}
