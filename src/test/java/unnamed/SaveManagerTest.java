/*
 * Checks SaveManager against the record store named crsShoot_RMS. Saved progress reads back into a
 * separate instance. A record with a wrong marker, an empty store or one holding too little data
 * is deleted, and stage stays at 0. RecordManager writes records by hand, so any layout can be
 * built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class SaveManagerTest {

    @Before
    public void phone() {
        Phone.boot();
    }

    @Test
    public void progressRoundTripsThroughTheRecordStore() {
        SaveManager saved = Phone.metrics();
        saved.stage = 3;
        saved.startLives = 2;
        saved.saveShoot();

        // A separate instance, so the values can only come from the store.
        SaveManager loaded = Phone.metrics();
        loaded.loadShoot();
        assertTrue(loaded.hasRecord);
        assertEquals(3, loaded.stage);
        assertEquals(2, loaded.startLives);
        // Loading progress leaves player null.
        assertNull(loaded.player);
    }

    @Test
    public void aRecordWithAWrongMarkerIsDeleted() {
        RecordManager record = new RecordManager();
        // 1234 sits where loadShoot expects its marker and is not accepted.
        record.putShort((short) 1234);
        record.putShort((short) 5);
        record.putByte((byte) 1);
        record.save("crsShoot_RMS", 1);

        SaveManager loaded = Phone.metrics();
        loaded.loadShoot();
        assertEquals(0, loaded.stage);
        assertFalse(RecordManager.exists("crsShoot_RMS"));
    }

    @Test
    public void aRecordThatCannotBeReadIsDeleted() throws Exception {
        // An empty store, then one holding a single short: neither can be read, and both are
        // removed.
        RecordStore.openRecordStore("crsShoot_RMS", true).closeRecordStore();
        SaveManager loaded = Phone.metrics();
        loaded.loadShoot();
        assertEquals(0, loaded.stage);
        assertFalse(RecordManager.exists("crsShoot_RMS"));

        RecordManager record = new RecordManager();
        record.putShort((short) 10000);
        record.save("crsShoot_RMS", 1);
        loaded.loadShoot();
        assertEquals(0, loaded.stage);
        assertFalse(RecordManager.exists("crsShoot_RMS"));
    }
}
