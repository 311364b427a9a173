package jobs;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: a chat line sent from a stream, with a letter of two bytes, comes back from the cam's owner among its messages. */
public class ChatTest extends MidletTest {
    @Test
    public void lineComesBackAmongTheMessages() throws Exception {
        logIn("gina");
        watch("Harbour view");
        fire("Chat");
        await("Message");
        type("Message", "h\u00e9llo there");
        fire("Send");
        for (int i = 0; i < 40; i++) {
            while (!(current() instanceof Canvas)) Thread.sleep(50);
            fire("Chat");
            if (text(await("Message")).indexOf("marina: h\u00e9llo there") != -1) return;
            fire("Back");
            Thread.sleep(500);
        }
        fail("the line never came back");
    }
}
