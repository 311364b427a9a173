package jobs;

import org.junit.Test;

/** Job 15: invite a friend by SMS; an empty number cannot be sent. */
public class InviteTest extends MidletTest {
    @Test
    public void sentThenEmptyNumber() throws Exception {
        logIn("mona");
        fire("Invite a friend");
        await("Mobile number");
        type("Mobile number", "5551234");
        fire("Send");
        awaitPrinted("SMS to 5551234: I've found a great new mobile application");
        await("My Account - mona");
        fire("Invite a friend");
        await("Mobile number");
        fire("Send");
        await("Unable to send SMS");
    }
}
