package jobs;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Job 9: a cam added to favorites, and the Favorites list after its online scan. (MicroEmulator
 * drops the icons of implicit lists, so the online icon itself can't be seen here.)
 */
public class FavoritesTest extends MidletTest {
    @Test
    public void addedCamIsListedOnline() throws Exception {
        logIn("hank");
        watch("Harbour view");
        fire("Add to Favorites");
        fire("Back");
        await("Live Media\nHarbour view");
        fire("Back");
        await("Favorites - 1");
        select("Favorites");
        fire("Open");
        assertTrue(await("Live Media\nHarbour view") instanceof List);
    }
}
