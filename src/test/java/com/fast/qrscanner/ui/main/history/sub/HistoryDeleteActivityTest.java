/*
 * Seeds three scan rows and opens HistoryDeleteActivity with the intent extras the history screen
 * sends, with list loads run inline. The tests check the selection count shown in tv_check_delete,
 * how selectAllNext flips between "select all" and "select none", and that a confirmed delete
 * removes rows and raises the matching changed flag. Helpers read the count label and tap rows by
 * calling the item listener directly, because Robolectric does not lay out list children.
 */
package com.fast.qrscanner.ui.main.history.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import app.cache.HistoryRows;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;

import com.fast.qrscanner.R;

import history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The drawer version's delete screen: the selection rules and the confirmed delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDeleteActivityTest {
    private Application app;

    @Before
    public void setUp() {
        HistoryRows.reset();
        // Runs the list-loading AsyncTask in place so the adapter is filled by the time setup()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        HistoryRows.addScan(app, "Hello World", "Text", 0, null, null);
        HistoryRows.addScan(app, "second", "Text", 0, null, null);
        // Three rows: the select-all count below is "3" and a single delete leaves 2.
        HistoryRows.addScan(app, "https://example.com", "URL", 0, null, null);
    }

    @After
    public void tearDown() {
        // Restores the default executor so the overrides in this class, including the one that
        // drops tasks, do not leak.
        ShadowPausedAsyncTask.reset();
    }

    private HistoryDeleteActivity start(Intent extras) {
        // setClass keeps whatever extras the caller put on the intent.
        Intent intent = extras.setClass(app, HistoryDeleteActivity.class);
        HistoryDeleteActivity activity = Robolectric.buildActivity(HistoryDeleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String count(HistoryDeleteActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_check_delete)).getText().toString();
    }

    private static void tap(HistoryDeleteActivity activity, int position) {
        // Passes a null view with the position; the listener is expected to work from the position
        // alone.
        activity.listView.getOnItemClickListener().onItemClick(activity.listView, null, position, 0);
    }

    @Test
    public void selectedRowsAreDeletedAfterConfirm() {
        HistoryDeleteActivity activity = start(new Intent().putExtra("isScan", true));
        assertEquals(3, activity.listView.getAdapter().getCount());
        activity.findViewById(R.id.btn_delete_selected).performClick();
        // With nothing selected, the button shows a toast and no confirm dialog.
        assertEquals(activity.getString(R.string.none_delete), ShadowToast.getTextOfLatestToast());

        tap(activity, 0);
        assertEquals("1", count(activity));
        activity.findViewById(R.id.btn_delete_selected).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The delete happens only after the dialog's confirm view is clicked.
        dialog.findViewById(R.id.common_dialog_tv_confirm).performClick();

        // 3 rows minus the one selected leaves 2 in the scan database.
        assertEquals(2, ScanHelper.getDatabase(app).loadHistory().size());
        // The scan-changed flag is raised so the history screen reloads on its next resume.
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).scanChanged);
        assertEquals(activity.getString(R.string.delete_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllTogglesAndRowTapsKeepTheCount() {
        HistoryDeleteActivity activity = start(new Intent().putExtra("isScan", true));
        // After select all, selectAllNext is false: the next press clears the selection instead.
        activity.selectAllButton.performClick();
        assertEquals("3", count(activity));
        assertFalse(activity.selectAllNext);
        // Tapping a selected row deselects it (3 to 2), and the button goes back to offering
        // select all.
        tap(activity, 1);
        assertEquals("2", count(activity));
        assertTrue(activity.selectAllNext);
        // Reselecting the same row makes every row selected again, so the flag flips back.
        tap(activity, 1);
        assertEquals("3", count(activity));
        assertFalse(activity.selectAllNext);
        activity.selectAllButton.performClick();
        assertEquals("0", count(activity));
        assertTrue(activity.selectedItems.isEmpty());
    }

    @Test
    public void selectAllBeforeTheListHasLoaded() {
        // This executor drops every task, so the list never loads and select all finds no rows.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        HistoryDeleteActivity activity = start(new Intent().putExtra("isScan", true));
        activity.selectAllButton.performClick();
        // Nothing is selected, yet the flag is still set to false, as with any select-all press.
        assertEquals("0", count(activity));
        assertFalse(activity.selectAllNext);
    }

    @Test
    public void keywordAndPositionPreselectTheRowTheUserPressed() {
        // The keyword "example" filters to one row; "id" 0 is that row's position in the filtered
        // list, and hasSelectedId asks for it to be preselected.
        HistoryDeleteActivity activity = start(new Intent().putExtra("isScan", true).putExtra("keyword", "example")
                .putExtra("id", 0).putExtra("hasSelectedId", true));
        assertEquals(1, activity.listView.getAdapter().getCount());
        assertEquals("1", count(activity));
        assertEquals("https://example.com", ((ScanRecord) activity.selectedItems.get(0)).content);
        // The only row is selected, so the button now offers "select none".
        assertFalse(activity.selectAllNext);
    }

    @Test
    public void createListDeletesFromCreateHistory() {
        // A created row lives in a different store from the three scan rows.
        HistoryRows.addCreated(app, "made", "Text", 0, null, null);
        // isScan false makes the screen list created rows only, so it shows 1 row, not 3.
        HistoryDeleteActivity activity = start(new Intent().putExtra("isScan", false));
        assertEquals(1, activity.listView.getAdapter().getCount());
        activity.selectAllButton.performClick();
        activity.findViewById(R.id.btn_delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_confirm).performClick();
        // Created rows are kept in HistoryStore, separate from the ScanHelper database used for
        // scans.
        assertEquals(0, HistoryStore.getInstance(app).loadHistory().size());
        // Deleting created rows raises createChanged, not scanChanged.
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).createChanged);
    }
}
