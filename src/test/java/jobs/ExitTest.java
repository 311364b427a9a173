package jobs;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 16: Exit ends the MIDlet and keeps the settings for the next start. */
public class ExitTest extends MidletTest {
    @Test
    public void exitSavesTheAccount() throws Exception {
        logIn("nina");
        fire("Exit");
        assertNull(MIDletBridge.getMIDletContext(midlet));
        start();
        await("My Account - nina");
    }
}
