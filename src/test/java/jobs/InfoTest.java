/*
 * With no saved account, opens Help and then About from the login form, checks the text of each,
 * and checks that Back returns to the form every time; About's lines must match the manifest's
 * values.
 */
package jobs;

import org.junit.Test;

/** Job 4: Help and About, About's values from the suite's manifest. */
public class InfoTest extends MidletTest {
    @Test
    public void helpAndAboutOverTheLoginForm() throws Exception {
        start();
        await("Create account/Login");
        fire("Help");
        await("Live Media - Help\nOverview:");
        fire("Back");
        await("Create account/Login");
        fire("About");
        await("About\nVendor: Aldelin\nApplication: Live Media\nVersion: 1.0\nWebsite: http://www.media-app.example");
        fire("Back");
        await("Create account/Login");
    }
}
