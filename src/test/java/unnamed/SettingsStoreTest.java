/*
 * Checks that favorites and access requests added through SettingsStore are found again by a new
 * instance that reads the record store, and that settings added after a broken record still read
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import SollaVo.XCamService.WebCam;

/** Favorites and access requests kept by SettingsStore, read back from its record store. */
public class SettingsStoreTest {
    @BeforeClass
    public static void recordStores() {
        // Starts MicroEmulator with no MIDlet so that RecordStore can be opened.
        Headless.main(new String[0]);
    }

    /** A new store, as on the next start: what it holds comes from the record store. */
    static SettingsStore reopened() throws Exception {
        // Clears the private static singleton so that getInstance builds a new store instead of
        // returning the one that holds its state in memory.
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SettingsStore.getInstance();
    }

    @Test
    public void favoritesAndAccessRequests() throws Exception {
        SettingsStore store = reopened();
        // These first checks require that no settings are stored yet in this run.
        assertEquals(0, store.getFavoriteCount());
        assertFalse(store.hasFavorite(101));
        assertFalse(store.hasAccessRequest("104"));
        store.addFavorite(101, "Harbour view");
        store.addFavorite(7, "Garden");
        store.addAccessRequest(104);
        store.addAccessRequest(5);

        store = reopened();
        assertEquals(2, store.getFavoriteCount());
        assertTrue(store.hasFavorite(101));
        assertTrue(store.hasFavorite(7));
        // 10 and 1 share digits with 101 but must not count as favorites, and "10" must not match
        // the request 104.
        assertFalse(store.hasFavorite(10));
        assertFalse(store.hasFavorite(1));
        // getFavorites returns WebCams in the order they were added, each with its id and name.
        Vector favorites = SettingsStore.getFavorites();
        assertEquals(101, ((WebCam) favorites.elementAt(0)).id);
        assertEquals("Harbour view", ((WebCam) favorites.elementAt(0)).name);
        assertEquals(7, ((WebCam) favorites.elementAt(1)).id);
        assertEquals("Garden", ((WebCam) favorites.elementAt(1)).name);
        assertTrue(store.hasAccessRequest("104"));
        assertTrue(store.hasAccessRequest("5"));
        assertFalse(store.hasAccessRequest("10"));
    }

    /** A write that fails (here: record 1 is gone) makes the record store anew and writes the settings to it. */
    @Test
    public void failedWriteRewritesTheSettings() throws Exception {
        SettingsStore store = reopened();
        // The private store field gives the very RecordStore the settings are written to, so
        // deleting its record 1 breaks the next write.
        Field field = SettingsStore.class.getDeclaredField("store");
        field.setAccessible(true);
        RecordStore records = (RecordStore) field.get(store);
        records.addRecord(new byte[0], 0, 0);
        records.addRecord(new byte[0], 0, 0);
        records.deleteRecord(1);
        store.addAccessRequest(3);
        store.addAccessRequest(8);

        store = reopened();
        assertTrue(store.hasAccessRequest("3"));
        assertTrue(store.hasAccessRequest("8"));
    }
}
