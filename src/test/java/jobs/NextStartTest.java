package jobs;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 3: the next start logs in again with the saved account, without the login form. */
public class NextStartTest extends MidletTest {
    @Test
    public void savedAccountLogsInFromTheSplash() throws Exception {
        logIn("carol");
        start();
        // the menu comes with no form filled in: the splash logged in with the saved account
        assertTrue(await("My Account - carol") instanceof List);
    }
}
