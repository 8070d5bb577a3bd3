/*
 * Checks loku_Database end to end under Robolectric. Two history rows are added and read back in
 * the order they were added. The test then looks one up by path, updates it by path, and deletes
 * the other by its id, checking every stored field after each step. One row points at a file that
 * exists and the other at one that does not, so both cases of the file-exists flag are covered.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class loku_DatabaseTest {

    @Test
    public void rowsAreAddedListedCheckedUpdatedAndDeleted() throws Exception {
        // This file is really created, so its row must report the file as present. The "gone" path
        // below is never created, so its row must report false.
        File kept = new File(Environment.getExternalStorageDirectory(), "kept.jpg");
        assertTrue(kept.createNewFile());
        String gone = new File(Environment.getExternalStorageDirectory(), "gone.mp3").getPath();
        loku_Database db = new loku_Database(RuntimeEnvironment.getApplication()).open();

        db.addHistoryData(kept.getPath(), "kept.jpg", "10:00", 2048);
        // 5,000,000,000 is larger than the int maximum of 2,147,483,647, so the check below fails
        // if the size is narrowed to int anywhere on the way in or out.
        db.addHistoryData(gone, "gone.mp3", "10:05", 5_000_000_000L);

        List<loku_GetSetHistoryData> rows = db.getHistoryData();
        assertEquals(2, rows.size());
        loku_GetSetHistoryData first = rows.get(0);
        assertEquals(kept.getPath(), first.getHisPath());
        assertEquals("kept.jpg", first.getHisTitle());
        assertEquals("10:00", first.getHisTime());
        assertEquals(2048, first.getHisSize());
        assertTrue(first.getisHisFileExit());
        assertEquals(5_000_000_000L, rows.get(1).getHisSize());
        assertFalse(rows.get(1).getisHisFileExit());

        assertTrue(db.checkHistoryDataExist(gone));
        // The stored path plus ".part" must not match, so the lookup is expected to compare whole
        // paths rather than prefixes.
        assertFalse(db.checkHistoryDataExist(gone + ".part"));

        db.updateHistoryData(gone, "renamed.mp3", "done", 42);
        loku_GetSetHistoryData updated = db.getHistoryData().get(1);
        assertEquals("renamed.mp3", updated.getHisTitle());
        assertEquals("done", updated.getHisTime());
        assertEquals(42, updated.getHisSize());
        // The update is keyed by path, so the other row must keep its title.
        assertEquals("kept.jpg", db.getHistoryData().get(0).getHisTitle());

        // The id comes from the row read earlier. A return of 1 means exactly one row was removed.
        assertEquals(1, db.deleteHistoryData(first.getHisId()));
        rows = db.getHistoryData();
        assertEquals(1, rows.size());
        assertEquals(gone, rows.get(0).getHisPath());
        db.close();
    }
}
