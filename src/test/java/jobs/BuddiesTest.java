package jobs;

import org.junit.Test;

/** Job 12: the buddies' cams list, after an access request. */
public class BuddiesTest extends MidletTest {
    @Test
    public void grantedCamIsListed() throws Exception {
        logIn("kate");
        openPublic();
        requestAccess("hermit");
        dismiss();
        fire("Back");
        await("My Account - kate");
        select("Buddies");
        fire("Open");
        await("Live Media\nAttic");
    }
}
