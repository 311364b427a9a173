package jobs;

import org.junit.Test;

/** Jobs 6 and 7: the public cams list, then a cam's stream; an offline cam shows its message. */
public class WatchTest extends MidletTest {
    @Test
    public void publicListThenFramesOrTheOfflineMessage() throws Exception {
        logIn("frank");
        await("Public - 2/3");
        watch("Harbour view");
        fire("Back");
        await("Live Media\nHarbour view\nGarden\nOffice");
        select("Office");
        fire("View");
        await("Office is offline");
    }
}
