package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cache.HistoryRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ActivityNavigator;

/** The "history changed" flags: the one row readers rely on, set and cleared in place. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    private Context app;

    @Before
    public void setUp() {
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void emptyTableGetsOneClearRowSoTheFirstEntryAlwaysExists() {
        HistoryManager manager = HistoryManager.getInstance(app);
        HistoryEntry first = manager.getEntries().get(0);
        assertTrue(first.id > 0);
        assertEquals(0, first.scanChanged);
        assertEquals(0, first.createChanged);
        assertEquals(1, manager.getEntries().size());
    }

    @Test
    public void flagsAreSetOnTheEntrysRowAndANewEntryGetsItsOwnNewestRow() {
        HistoryManager manager = HistoryManager.getInstance(app);
        HistoryEntry entry = manager.getEntries().get(0);
        ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);
        ActivityNavigator.updateEntry(entry, manager, entry.scanChanged, 1);
        assertEquals(1, manager.getEntries().size());
        assertEquals(1, manager.getEntries().get(0).scanChanged);
        assertEquals(1, manager.getEntries().get(0).createChanged);

        // A list that reloads clears its own flag and keeps the other one.
        entry = manager.getEntries().get(0);
        ActivityNavigator.updateEntry(entry, manager, 0, entry.createChanged);
        assertEquals(0, manager.getEntries().get(0).scanChanged);
        assertEquals(1, manager.getEntries().get(0).createChanged);

        // The main screen's start-up reset: a fresh entry becomes the newest row, both flags clear.
        HistoryEntry reset = new HistoryEntry();
        ActivityNavigator.updateEntry(reset, manager, 0, 0);
        assertEquals(reset.id, manager.getEntries().get(0).id);
        assertEquals(0, manager.getEntries().get(0).createChanged);
    }
}
