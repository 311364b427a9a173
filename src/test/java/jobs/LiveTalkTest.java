package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 13 and 14: a voice message recorded and sent with select; the echoed clip plays; Back discards. */
public class LiveTalkTest extends MidletTest {
    @Test
    public void recordSendHearAndDiscard() throws Exception {
        logIn("liam");
        Canvas stream = watch("Harbour view");
        fire("Live Talk");
        Thread.sleep(600);
        press(Canvas.FIRE);
        awaitPrinted("bytes of audio/amr");
        fire("Live Talk");
        Thread.sleep(600);
        fire("Back");
        Thread.sleep(3000);
        assertSame(text(current()), stream, current());
        assertEquals(printed().indexOf("bytes of audio/amr"), printed().lastIndexOf("bytes of audio/amr"));
    }
}
