/*
 * Tests the history selection screens HistoryScanActivity and HistoryCreateActivity, opened over
 * rows added through HistoryRows. The SELECTED_POSITION extra sets which row is selected on entry.
 * The tests tap rows, select all, collect, export to CSV and delete, then check the title count,
 * the button states, the stored rows, the written file, the toasts and HistoryManager's change
 * flags. setUp resets the rows before each test. tapRow lays out the list so holders exist before
 * a click, and count reads a table's size directly.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.CsvHelper;
import app.cache.HistoryItem;
import app.cache.HistoryRows;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;

import com.fast.qrscanner.R;

import history.HistoryManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The selection screens of the history lists: select, collect, export to CSV, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistorySelectionTest {
    private Context app;

    @Before
    public void setUp() {
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A value of 0 selects the first row on entry and -1 selects none, as the title counts in the
     * tests show.
     */
    private static Intent intent(Class<?> screen, int selected) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SELECTED_POSITION", selected);
    }

    /**
     * The list is detached, so it is measured and laid out at 1080 by 1920 first; without that, no
     * holder is found and the click throws.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the scan rows back through ScanHelper so the collect flags can be checked in
     * loadHistory's order.
     */
    private List<ScanRecord> scans() {
        return ScanHelper.getDatabase(app).loadHistory();
    }

    /**
     * The table name is joined into the SQL, and the cursor is closed by hand after reading the
     * single count(*) value.
     */
    private static int count(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void rowsAndSelectAllDriveTheTitleAndTheBottomBar() {
        HistoryRows.addScan(app, "a", "Text", 0, null, null);
        HistoryRows.addScan(app, "b", "Text", 0, null, null);
        HistoryRows.addScan(app, "c", "Text", 0, null, null);
        HistoryScanActivity screen = Robolectric.buildActivity(HistoryScanActivity.class, intent(HistoryScanActivity.class, 0)).setup().get();
        String selected = app.getString(R.string.history_delete_select);
        // One row is selected on entry, so the title shows (1) and delete is enabled.
        assertEquals(selected + "(1)", screen.tvTitle.getText().toString());
        assertTrue(screen.ivDelete.isEnabled());

        // A tap toggles a row. Selecting row 1 gives 2; clearing row 1 and then row 0 gives 0,
        // which turns off collect, export and delete.
        tapRow(screen.rvHistory, 1);
        assertEquals(selected + "(2)", screen.tvTitle.getText().toString());
        tapRow(screen.rvHistory, 1);
        tapRow(screen.rvHistory, 0);
        assertEquals(selected + "(0)", screen.tvTitle.getText().toString());
        assertFalse(screen.ivCollect.isEnabled());
        assertFalse(screen.ivExportCsv.isEnabled());
        assertFalse(screen.ivDelete.isEnabled());

        // Select all selects all three rows and a second click clears them. With no selected row
        // collected, the button reads collect.
        screen.ivSelectAll.performClick();
        assertEquals(selected + "(3)", screen.tvTitle.getText().toString());
        assertEquals(app.getString(R.string.collect), screen.tvCollect.getText().toString());
        screen.ivSelectAll.performClick();
        assertEquals(selected + "(0)", screen.tvTitle.getText().toString());
    }

    @Test
    public void collectCollectsAllWhenAnySelectedRowIsUncollectedElseUncollectsAll() {
        // Row "a" is collected and "b" is not. Because a selected row is uncollected, collect sets
        // both to 1, toasts collected, closes the screen and sets scanChanged to 1.
        HistoryRows.addScan(app, "a", "Text", 1, null, null);
        HistoryRows.addScan(app, "b", "Text", 0, null, null);
        HistoryScanActivity screen = Robolectric.buildActivity(HistoryScanActivity.class, intent(HistoryScanActivity.class, -1)).setup().get();
        screen.ivSelectAll.performClick();
        screen.ivCollect.performClick();
        assertEquals(1, scans().get(0).collect);
        assertEquals(1, scans().get(1).collect);
        assertEquals(app.getString(R.string.collected), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).scanChanged);

        // A new screen over the now fully collected rows labels the button cancel_collect, and
        // clicking it sets both rows back to 0.
        screen = Robolectric.buildActivity(HistoryScanActivity.class, intent(HistoryScanActivity.class, -1)).setup().get();
        screen.ivSelectAll.performClick();
        assertEquals(app.getString(R.string.cancel_collect), screen.tvCollect.getText().toString());
        screen.ivCollect.performClick();
        assertEquals(0, scans().get(0).collect);
        assertEquals(0, scans().get(1).collect);
        assertEquals(app.getString(R.string.cancel_collect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTheHeaderAndOneQuotedLinePerSelectedRow() throws Exception {
        HistoryRows.addScan(app, "plain", "Text", 0, null, null);
        HistoryRows.addScan(app, "say \"hi\"", "Text", 0, null, null);
        HistoryScanActivity screen = Robolectric.buildActivity(HistoryScanActivity.class, intent(HistoryScanActivity.class, 0)).setup().get();
        // Row 0 is selected on entry and row 1 is tapped, so both rows are exported.
        tapRow(screen.rvHistory, 1);
        screen.ivExportCsv.performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        // The path is cut from the toast at the index where %s sits in the export_success
        // template. Refilling the template with that path must rebuild the whole toast; for a
        // template "Saved: %s" the path would start at index 7.
        String path = toast.substring(app.getString(R.string.export_success).indexOf("%s"));
        assertEquals(String.format(app.getString(R.string.export_success), path), toast);
        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        assertEquals("\"" + app.getString(R.string.serial_number) + "\",\"" + app.getString(R.string.scan_content) + "\",\""
                + app.getString(R.string.scan_time) + "\"", lines.get(0));
        // Every field is quoted and inner quotes are doubled, so say "hi" is written as "say
        // ""hi""". The row added second comes first and is numbered 1, and the file holds the
        // header plus one line per row.
        assertEquals("\"1\",\"say \"\"hi\"\"\",\"1/2/26 10:00 AM\"", lines.get(1));
        assertEquals("\"2\",\"plain\",\"1/2/26 10:00 AM\"", lines.get(2));
        assertEquals(3, lines.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void createdExportFallsBackToContentAndWritesNullForNone() throws Exception {
        // A row with no content and an image that holds no code.
        int id = HistoryRows.addCreated(app, "x", "Text", 0, null, HistoryRows.image(app, "blank.png").getPath());
        ((SQLiteDatabase) HistoryStore.getInstance(app).value).execSQL(
                "update createHistory set content = null, generateContent = null where id = ?", new Object[]{id});
        HistoryRows.addCreated(app, "shown", "Text", 0, null, null);
        // No row is selected on entry, so select all picks both created rows.
        HistoryCreateActivity screen = Robolectric.buildActivity(HistoryCreateActivity.class, intent(HistoryCreateActivity.class, -1)).setup().get();
        screen.ivSelectAll.performClick();
        screen.ivExportCsv.performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        String path = toast.substring(app.getString(R.string.export_success).indexOf("%s"));
        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        assertEquals("\"" + app.getString(R.string.serial_number) + "\",\"" + app.getString(R.string.create_content) + "\",\""
                + app.getString(R.string.create_time) + "\"", lines.get(0));
        // Created rows use the create_content and create_time headers. The row whose content and
        // generateContent are null and whose image holds no code is written as the quoted text
        // null.
        assertEquals("\"1\",\"shown\",\"1/2/26 11:00 AM\"", lines.get(1));
        assertEquals("\"2\",\"null\",\"1/2/26 11:00 AM\"", lines.get(2));
    }

    @Test
    public void exportThatCannotWriteSaysSoAndKeepsTheScreen() throws Exception {
        HistoryRows.addScan(app, "a", "Text", 0, null, null);
        // Folders in the place of the export files of the next seconds: the file cannot be written.
        long now = new Date().getTime();
        for (int second = 0; second < 30; second++) {
            // The eight-digit and six-digit timestamp in newExportPath is replaced by each of the
            // next 30 seconds, and a folder is made at each path. Whichever second the export
            // falls in, its target is a folder and the write fails.
            File taken = new File(CsvHelper.newExportPath().replaceAll("\\d{8}_\\d{6}",
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now + second * 1000L))));
            assertTrue(taken.mkdirs());
        }
        HistoryScanActivity screen = Robolectric.buildActivity(HistoryScanActivity.class, intent(HistoryScanActivity.class, 0)).setup().get();
        screen.ivExportCsv.performClick();
        // A failed write toasts export_fail and keeps the screen open.
        assertEquals(app.getString(R.string.export_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesRowsAndImagesAndCancelKeepsThem() throws Exception {
        File keptImage = HistoryRows.image(app, "kept.png");
        File image = HistoryRows.image(app, "gone.png");
        HistoryRows.addCreated(app, "kept", "Text", 0, null, keptImage.getPath());
        HistoryRows.addCreated(app, "gone", "Text", 0, null, image.getPath());
        // Position 0 holds the row added second, "gone", which is the one selected on entry.
        HistoryCreateActivity screen = Robolectric.buildActivity(HistoryCreateActivity.class, intent(HistoryCreateActivity.class, 0)).setup().get();
        SQLiteDatabase db = (SQLiteDatabase) HistoryStore.getInstance(app).value;

        // Delete asks first, and the negative button leaves both rows in place.
        screen.ivDelete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.history_delete_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count(db, "createHistory"));

        // Confirming removes only the selected row and its image file. The other image stays, the
        // screen toasts delete_successful, sets createChanged to 1 and closes.
        screen.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(db, "createHistory"));
        assertEquals("kept", ((HistoryItem) HistoryStore.getInstance(app).loadHistory().get(0)).content);
        assertFalse(image.exists());
        assertTrue(keptImage.exists());
        assertEquals(app.getString(R.string.delete_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).createChanged);
        assertTrue(screen.isFinishing());
    }
}
