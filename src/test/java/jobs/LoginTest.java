package jobs;

import org.junit.Test;

/** Job 2: create an account or log in from the login form. */
public class LoginTest extends MidletTest {
    @Test
    public void emptyUserNameShowsTheServiceMessageThenAccountReachesTheMenu() throws Exception {
        start();
        await("Create account/Login");
        type("Password", "secret");
        fire("Login");
        await("Please enter a user name and a password");
        dismiss();
        await("Create account/Login");
        type("User name", "alice");
        fire("Login");
        await("My Account - alice");
    }
}
