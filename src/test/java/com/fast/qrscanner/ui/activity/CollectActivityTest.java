/*
 * Checks the favourites screen against rows written straight into both history tables: that its
 * scan and created lists hold only collected rows, that its selection screen and row menu clear
 * the collect flag, and that detaching and attaching the fragments keeps their lists. Each test
 * resets the shared database singletons first, so rows from one test never reach the next.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import app.cache.HistoryItem;
import app.cache.HistoryRows;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.fragment.HistoryCreateFragment;

import history.HistoryManager;

import menu.PopupMenuItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Favourites: only collected rows, with the same selection screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
    private Context app;

    @Before
    public void setUp() {
        // Dropping the singletons makes the stores open a database for this test's application
        // instead of keeping the previous one.
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void favouritesListOnlyCollectedRowsAndTheirSelectionUncollects() {
        // Two rows per table, one with collect 1 and one with 0, so the lists must filter on the
        // flag rather than show everything.
        HistoryRows.addScan(app, "kept", "Text", 1, null, null);
        HistoryRows.addScan(app, "plain", "Text", 0, null, null);
        HistoryRows.addCreated(app, "made", "Text", 0, null, null);
        HistoryRows.addCreated(app, "starred", "Text", 1, null, null);
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Idling runs the work queued on the main thread during setup before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, favourites.scanFragment.records.size());
        assertEquals("kept", ((ScanRecord) favourites.scanFragment.records.get(0)).content);
        assertEquals(1, favourites.createFragment.historyItems.size());
        assertEquals("starred", ((HistoryItem) favourites.createFragment.historyItems.get(0)).content);

        favourites.choiceButton.performClick();
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(HistoryScanActivity.class.getName(), next.getComponent().getClassName());
        // With IS_COLLECT true the selection screen is expected to list only the one collected
        // scan.
        assertTrue(next.getBooleanExtra("IS_COLLECT", false));

        HistoryScanActivity selection = Robolectric.buildActivity(HistoryScanActivity.class, next).setup().get();
        assertEquals(1, selection.items.size());
        // Selecting all then tapping collect must leave every scan row, the already plain one
        // included, with collect 0.
        selection.ivSelectAll.performClick();
        selection.ivCollect.performClick();
        for (Object row : ScanHelper.getDatabase(app).loadHistory()) {
            assertEquals(0, ((ScanRecord) row).collect);
        }
    }

    @Test
    public void uncollectingFromTheRowMenuDropsTheRowHereAndFlagsTheHistoryTab() {
        HistoryRows.addCreated(app, "starred", "Text", 1, null, null);
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryCreateFragment created = favourites.createFragment;

        // Picks the collect entry of a created row's menu, as the popup would on a tap.
        new PopupMenuItemClickListener(created, 0, 1, new PopupMenu(favourites, favourites.choiceButton))
                .onMenuItemClick(new RoboMenuItem(R.id.menu_more_collect));
        assertEquals(0, ((HistoryItem) HistoryStore.getInstance(app).loadHistory().get(0)).collect);
        // The row leaves the favourites list at once, the empty view shows, and the history
        // manager's first entry has createChanged set to 1, which flags the history tab.
        assertTrue(created.historyItems.isEmpty());
        assertEquals(View.VISIBLE, created.emptyView.getVisibility());
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).createChanged);
    }

    @Test
    public void listsKeepTheirRowsWhenTheirViewsAreBuiltAgain() {
        HistoryRows.addScan(app, "kept", "Text", 1, null, null);
        HistoryRows.addCreated(app, "starred", "Text", 1, null, null);
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = favourites.getSupportFragmentManager();
        // Two committed transactions tear down and rebuild both fragments' views while the
        // fragments stay; the asserts check that the data and the new adapters still hold one row
        // each.
        manager.beginTransaction().detach(favourites.scanFragment).detach(favourites.createFragment).commitNow();
        manager.beginTransaction().attach(favourites.scanFragment).attach(favourites.createFragment).commitNow();

        assertEquals(1, favourites.scanFragment.records.size());
        assertEquals(1, favourites.scanFragment.recyclerView.getAdapter().getItemCount());
        assertEquals(1, favourites.createFragment.historyItems.size());
        assertEquals(1, favourites.createFragment.recyclerView.getAdapter().getItemCount());
    }
}
