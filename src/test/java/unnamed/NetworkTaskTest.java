/*
 * Sets ServiceCall's private byte counters by reflection and checks the text that
 * NetworkTask.formatSize makes of their sum.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The data usage of the main menu: bytes sent and received, in whole bytes, KB or MB. */
public class NetworkTaskTest {
    /**
     * Both counters are static, so the values set here stay for any later code in the same JVM.
     */
    static String usage(long sent, long received) throws Exception {
        Field field = ServiceCall.class.getDeclaredField("bytesSent");
        field.setAccessible(true);
        field.setLong(null, sent);
        field = ServiceCall.class.getDeclaredField("bytesReceived");
        field.setAccessible(true);
        field.setLong(null, received);
        return NetworkTask.formatSize();
    }

    @Test
    public void formatSizeAtItsThresholds() throws Exception {
        assertEquals("0 bytes", usage(0, 0));
        assertEquals("1023 bytes", usage(1000, 23));
        // 1000 + 24 = 1024 is the first KB value; 1048575 gives 1023 KB and 3500000 gives 3 MB, so
        // parts of a unit are dropped, not rounded.
        assertEquals("1 KB", usage(1000, 24));
        assertEquals("1023 KB", usage(1024 * 1024 - 1, 0));
        assertEquals("1 MB", usage(0, 1024 * 1024));
        assertEquals("3 MB", usage(3500000, 0));
    }
}
