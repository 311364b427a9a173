package jobs;

import org.junit.Test;

/** Job 5: the main menu's counters. */
public class CountersTest extends MidletTest {
    @Test
    public void publicBuddiesAndDataUsage() throws Exception {
        logIn("dave");
        await("Public - 2/3");
        await("Data usage - ");
        // a buddy: an access request granted by the cam's owner; the next start counts it
        openPublic();
        requestAccess("marina");
        start();
        await("Buddies - 1/1");
    }
}
