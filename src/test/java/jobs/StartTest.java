/*
 * With no saved account, checks that the first screen is the splash canvas and that the login form
 * follows with its title and both fields.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 1: the splash, then the login form when no account is saved. */
public class StartTest extends MidletTest {
    @Test
    public void splashThenLoginForm() throws Exception {
        start();
        while (current() == null) Thread.sleep(10);
        // The loop above waits for the first screen, which must be a Canvas before the form
        // appears.
        assertTrue(current() instanceof Canvas);
        Form form = (Form) await("Create account/Login");
        assertEquals("Live Media", form.getTitle());
        assertTrue(text(form).indexOf("User name") != -1 && text(form).indexOf("Password") != -1);
    }
}
