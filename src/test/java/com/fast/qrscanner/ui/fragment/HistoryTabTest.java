/*
 * Covers MainActivity's History tab, which holds a scan list and a created-codes list, each a
 * fragment with its own RecyclerView and empty view. Each test seeds rows through HistoryRows
 * before openTab builds the activity and clicks the History nav item. Rows are read by laying out
 * the list at a fixed size so that view holders exist. Menu actions are fired by building
 * PopupMenuItemClickListener directly, and results are checked in the database, the rows, toasts
 * and dialogs. The last test shows that a flag on the HistoryManager entry decides whether the tab
 * reloads its list.
 */
package com.fast.qrscanner.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.HistoryRows;
import app.scan.ScanHelper;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryScanActivity;
import com.fast.qrscanner.ui.activity.MainActivity;
import com.fast.qrscanner.ui.activity.SavedSuccessfullyActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;

import history.HistoryEntry;
import history.HistoryManager;

import java.io.File;

import menu.PopupMenuItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.ActivityNavigator;

/** The History tab of the main screen: its two lists, row clicks, the row menu and the flags. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    private Context app;
    private MainActivity main;

    @Before
    public void setUp() {
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only the tasks already due on the main looper. Delayed tasks stay queued because the
     * clock is not moved.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment is taken from the activity's historyFragment field after the click and idle, so
     * both lists are built by the time the caller reads them.
     */
    private HistoryFragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_navbar_history).performClick();
        idle();
        return main.historyFragment;
    }

    /**
     * Measuring and laying out the list at 1080 by 1920 makes the RecyclerView create holders for
     * the rows that fit. A position beyond them gives a null holder and a NullPointerException on
     * itemView.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int scanCount() {
        // Counts rows in the scanHistory table directly rather than through the adapter, so a
        // deletion is checked in storage. The target field is cast to SQLiteDatabase to reach
        // rawQuery.
        Cursor cursor = ((SQLiteDatabase) ScanHelper.getDatabase(app).target).rawQuery("select count(*) from scanHistory", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void tabListsScansAndCreatedCodesNewestFirstWithTheirDetails() {
        HistoryRows.addScan(app, "first scan", "Text", 0, null, null);
        // The fourth argument 1 and the text "note" appear below as the visible collect star and
        // the "---note" description on this row.
        HistoryRows.addScan(app, "second scan", "Text", 1, "note", null);
        HistoryRows.addCreated(app, "made code", "Text", 0, null, null);
        HistoryFragment tab = openTab();

        RecyclerView scans = tab.scanFragment.recyclerView;
        assertEquals(View.VISIBLE, scans.getVisibility());
        assertEquals(2, scans.getAdapter().getItemCount());
        // Position 0 holds the second scan added, which shows that the scan list is ordered newest
        // first.
        View newest = row(scans, 0);
        assertEquals("second scan", text(newest, R.id.item_history_data_tv_content));
        // A description is shown with a "---" prefix. A row without one shows an empty string, not
        // the bare prefix.
        assertEquals("---note", text(newest, R.id.item_history_data_tv_des));
        assertFalse(text(newest, R.id.item_history_data_tv_code_type).isEmpty());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.item_history_data_iv_collect).getVisibility());
        View older = row(scans, 1);
        assertEquals("first scan", text(older, R.id.item_history_data_tv_content));
        assertEquals("", text(older, R.id.item_history_data_tv_des));
        assertEquals(View.GONE, older.findViewById(R.id.item_history_data_iv_collect).getVisibility());
        // The choice icon is visible here because a scan exists; the empty-list test shows it
        // hidden.
        assertEquals(View.VISIBLE, tab.choiceButton.getVisibility());

        View created = row(tab.createFragment.recyclerView, 0);
        assertEquals("made code", text(created, R.id.item_history_data_tv_content));
    }

    @Test
    public void emptyListsShowTheirEmptyViewsAndHideTheChoiceIcon() {
        // With no rows seeded, both lists must fall back to their empty views.
        HistoryFragment tab = openTab();
        assertEquals(View.VISIBLE, tab.scanFragment.noHistoryLayout.getVisibility());
        assertEquals(View.GONE, tab.scanFragment.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, tab.createFragment.emptyView.getVisibility());
        assertEquals(View.GONE, tab.choiceButton.getVisibility());
    }

    @Test
    public void rowsOpenTheScanResultOrTheSavedCodeAndLongPressOpensTheSelection() {
        int scanId = HistoryRows.addScan(app, "scan", "Text", 0, null, null);
        int createdId = HistoryRows.addCreated(app, "code", "Text", 0, null, null);
        HistoryFragment tab = openTab();
        // Clears intents started while the activity was built, so each following read belongs to
        // the click just made.
        shadowOf(main).clearNextStartedActivities();

        row(tab.scanFragment.recyclerView, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        // A scan row passes its database id under "id". The default of -1 makes a missing extra
        // fail the assert.
        assertEquals(scanId, next.getIntExtra("id", -1));

        row(tab.createFragment.recyclerView, 0).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedSuccessfullyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(createdId, next.getIntExtra("id", -1));

        // A long press opens the selection screen with the pressed position. IS_COLLECT is read
        // with a default of true, so a missing extra fails the assert.
        row(tab.scanFragment.recyclerView, 0).performLongClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("SELECTED_POSITION", -1));
        assertFalse(next.getBooleanExtra("IS_COLLECT", true));

        tab.choiceButton.performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryScanActivity.class.getName(), next.getComponent().getClassName());
        // The choice icon opens the same screen with no preselected position, which reads back as
        // the -1 default.
        assertEquals(-1, next.getIntExtra("SELECTED_POSITION", -1));
    }

    @Test
    public void rowMenuCollectsDescribesAndDeletesTheRow() throws Exception {
        // A real image file is attached to the row so that the delete step can check the file is
        // removed.
        File image = HistoryRows.image(app, "scan.png");
        HistoryRows.addScan(app, "scan", "Text", 0, null, image.getPath());
        HistoryFragment tab = openTab();
        HistoryScanFragment list = tab.scanFragment;
        View more = row(list.recyclerView, 0).findViewById(R.id.item_history_data_iv_more);
        more.performClick();

        // Building the listener directly and firing a RoboMenuItem runs the menu's branch for that
        // id without opening the popup. The same arguments are reused for all three actions.
        new PopupMenuItemClickListener(list, 0, 2, new PopupMenu(main, more)).onMenuItemClick(new RoboMenuItem(R.id.menu_more_collect));
        // The collect value is read back from the first loaded record to prove it reached storage.
        // The star on the re-laid-out row proves the list was refreshed.
        assertEquals(1, ((app.scan.ScanRecord) ScanHelper.getDatabase(app).loadHistory().get(0)).collect);
        assertEquals(View.VISIBLE, row(list.recyclerView, 0).findViewById(R.id.item_history_data_iv_collect).getVisibility());
        assertEquals(app.getString(R.string.collected), ShadowToast.getTextOfLatestToast());

        new PopupMenuItemClickListener(list, 0, 2, new PopupMenu(main, more)).onMenuItemClick(new RoboMenuItem(R.id.menu_more_modify_des));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name_et_name)).setText("  shelf ");
        dialog.findViewById(R.id.dialog_name_tv_ok).performClick();
        assertEquals("shelf", ((app.scan.ScanRecord) ScanHelper.getDatabase(app).loadHistory().get(0)).des);
        assertEquals("---shelf", text(row(list.recyclerView, 0), R.id.item_history_data_tv_des));

        new PopupMenuItemClickListener(list, 0, 2, new PopupMenu(main, more)).onMenuItemClick(new RoboMenuItem(R.id.menu_more_delete));
        // One delete clears the table row, removes the image at the stored path and switches the
        // now-empty list to its empty view.
        assertEquals(0, scanCount());
        assertFalse(image.exists());
        assertEquals(View.VISIBLE, list.noHistoryLayout.getVisibility());
        assertEquals(app.getString(R.string.delete_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeElsewhereShowsWhenTheTabIsShownAgainOnce() {
        HistoryRows.addScan(app, "old", "Text", 0, null, null);
        HistoryFragment tab = openTab();
        // Moving to the scan tab leaves History, so the next History click shows the tab again.
        main.findViewById(R.id.iv_navbar_scan).performClick();
        idle();

        // A new scan, as the scanner stores it: the row, then the scan flag.
        HistoryRows.addScan(app, "new", "Text", 0, null, null);
        HistoryManager manager = HistoryManager.getInstance(app);
        HistoryEntry entry = manager.getEntries().get(0);
        // The value 1 marks the scan list as changed, and the assert below sees it reset to 0.
        // createChanged is passed through as it is, so the created list is not marked.
        ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);

        main.findViewById(R.id.ll_navbar_history).performClick();
        idle();
        assertEquals(2, tab.scanFragment.recyclerView.getAdapter().getItemCount());
        // Showing the tab again reloads the list to two rows and clears scanChanged back to 0, so
        // each flag causes exactly one reload.
        assertEquals(0, manager.getEntries().get(0).scanChanged);

        // Without a flag the list is not read again.
        HistoryRows.addScan(app, "unflagged", "Text", 0, null, null);
        main.findViewById(R.id.iv_navbar_scan).performClick();
        main.findViewById(R.id.ll_navbar_history).performClick();
        idle();
        assertEquals(2, tab.scanFragment.recyclerView.getAdapter().getItemCount());
    }
}
