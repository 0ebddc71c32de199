/*
 * Seeds two scan rows through HistoryRows and starts HistoryActivity with its AsyncTask loads run
 * inline and the main looper drained. It then checks the tab titles, the scan list's row count
 * under different search keywords, and the intents sent to the result and delete screens. setUp
 * resets HistoryRows before adding rows so every test starts from the same two rows, and tearDown
 * undoes the executor override so it cannot reach other test classes. Every test reads the scan
 * tab's ListView through scanList, which relies on fragment 0 being the scan tab.
 */
package com.fast.qrscanner.ui.main.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.cache.HistoryRows;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;
import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import util.ActivityNavigator;

/** The drawer version's history: tabs, search, rows, and the way to the delete screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private Application app;
    private int helloId;

    @Before
    public void setUp() {
        // Cleared before seeding so the counts asserted below (2 rows, 1 after filtering) do not
        // depend on rows left by earlier tests.
        HistoryRows.reset();
        // The tabs load in an AsyncTask: run it in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Added first, so with newest-first ordering it becomes position 1. The row-click check at
        // the end expects this id in the result intent.
        helloId = HistoryRows.addScan(app, "Hello World", "Text", 0, null, null);
        HistoryRows.addScan(app, "https://example.com", "URL", 0, "Work Page", null);
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline override set in setUp does not carry into
        // other tests.
        ShadowPausedAsyncTask.reset();
    }

    private static HistoryActivity start() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // setup() only drives the lifecycle; draining the main looper runs the posted work, such
        // as the adapter update, before any count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView scanList(HistoryActivity activity) {
        // The cast holds only while tab 0 is the scan fragment; a different tab order would throw
        // here.
        return ((HistoryScanFragment) activity.fragments.get(0)).listView;
    }

    @Test
    public void tabsSearchAndRows() {
        HistoryActivity activity = start();
        assertEquals(activity.getString(R.string.scan), activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.create), activity.tabLayout.getTabAt(1).getText().toString());
        ListView list = scanList(activity);
        assertEquals(2, list.getAdapter().getCount());
        HistoryCreateFragment create = (HistoryCreateFragment) activity.fragments.get(1);
        // No created rows are seeded, so the create tab shows its empty text.
        assertEquals(View.VISIBLE, create.emptyTextView.getVisibility());

        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, activity.searchToolbar.getVisibility());
        // Setting the text alone refilters the list: "HELLO" matches "Hello World" but not the URL
        // row, so the count drops from 2 to 1.
        activity.searchInput.setText("HELLO");
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the keyword brings back both rows.
        activity.clearSearchButton.performClick();
        assertEquals(2, list.getAdapter().getCount());
        activity.findViewById(R.id.btn_close_search).performClick();
        assertEquals(View.VISIBLE, activity.normalToolbar.getVisibility());
        assertEquals(View.GONE, activity.searchToolbar.getVisibility());

        // Rows are newest first: the last one is "Hello World".
        list.performItemClick(null, 1, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(helloId, result.getIntExtra("id", 0));
    }

    @Test
    public void deleteButtonAndLongPressOpenTheDeleteScreen() {
        HistoryActivity activity = start();
        // The scan tab is current, so the delete screen is told to work on scan history (isScan
        // true).
        activity.findViewById(R.id.btn_delete).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertTrue(delete.getBooleanExtra("isScan", false));

        activity.findViewById(R.id.btn_search).performClick();
        // "work" matches only the URL row, through its remark "Work Page".
        activity.searchInput.setText("work");
        ListView list = scanList(activity);
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 is in the filtered list. The intent below carries that position as "id", with
        // the keyword, so the delete screen can refilter and preselect the same row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent longPress = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, longPress.getIntExtra("id", -1));
        assertTrue(longPress.getBooleanExtra("hasSelectedId", false));
        assertEquals("work", longPress.getStringExtra("keyword"));

        // The create tab is empty: nothing to delete.
        activity.viewPager.setCurrentItem(1);
        // Paging the ViewPager updates currentTab, which the delete button reads to choose the
        // tab.
        assertEquals(1, activity.currentTab);
        activity.findViewById(R.id.btn_delete).performClick();
        // The create tab has no rows, so only a toast is shown and no screen is started.
        assertEquals(activity.getString(R.string.no_data_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRaisedFlagReloadsTheTabOnceOnResume() {
        // Built without start(), so the first load comes from setup() alone; the third row added
        // next is not part of it.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryRows.addScan(app, "third", "Text", 0, null, null);
        HistoryManager manager = HistoryManager.getInstance(app);
        // Raises the scan-changed flag on the first history entry, which the delete screen also
        // does after a delete.
        ActivityNavigator.updateEntry(manager.getEntries().get(0), manager, 1, 0);
        // onResume sees the raised flag and reloads the scan tab, so the new row appears (3 rows).
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, scanList(controller.get()).getAdapter().getCount());
        // The flag is cleared after the reload, so a later resume does not reload again.
        assertEquals(0, manager.getEntries().get(0).scanChanged);
    }

    @Test
    public void searchMatchesContentTypeNameAndRemarkInAnyCase() {
        HistoryActivity activity = start();
        ListView list = scanList(activity);
        // Static entry point with tab 0; "example" matches the URL row through its content.
        HistoryActivity.filterHistory(activity, 0, "example");
        assertEquals(1, list.getAdapter().getCount());
        // The type name comes from the scanner library's "text" string, lower-cased, and matches
        // only the Text row.
        HistoryActivity.filterHistory(activity, 0, activity.getString(com.qr.barcode.scannerlibrary.R.string.text).toLowerCase());
        assertEquals(1, list.getAdapter().getCount());
        // A lower-case keyword matches the remark "Work Page" with a different case.
        HistoryActivity.filterHistory(activity, 0, "work page");
        assertEquals(1, list.getAdapter().getCount());
        HistoryActivity.filterHistory(activity, 0, "nothing");
        assertEquals(0, list.getAdapter().getCount());
        // An empty keyword brings back every row.
        HistoryActivity.filterHistory(activity, 0, "");
        assertEquals(2, list.getAdapter().getCount());
        // Through the search field the keyword is lower-cased first.
        activity.findViewById(R.id.btn_search).performClick();
        activity.searchInput.setText("WORK");
        assertEquals(1, list.getAdapter().getCount());
    }
}
