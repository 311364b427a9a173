/*
 * Searches from the public list with a two-letter term, then a term that matches no one, then a
 * term that matches and leads to an access request.
 */
package jobs;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Job 11: search users and send an access request. */
public class SearchTest extends MidletTest {
    @Test
    public void shortTermNoMatchAndRequest() throws Exception {
        logIn("jack");
        openPublic();
        fire("Search");
        Displayable form = await("Search for");
        type("Search for", "ma");
        fire("OK");
        // After a two-letter term the same form must still be current 1.5 s later, with no alert
        // or result list shown.
        Thread.sleep(1500);
        assertSame(form, current());
        type("Search for", "nobody");
        fire("OK");
        await("No matching results found");
        dismiss();
        // Capitals in the term must still find marina.
        type("Search for", "MAR");
        fire("OK");
        await("Live Media\nmarina");
        fire("Add");
        await("Do you want to send an access request to marina");
        fire("Yes");
        await("Your request has been sent");
    }
}
