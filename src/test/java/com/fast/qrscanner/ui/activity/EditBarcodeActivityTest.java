/*
 * Checks EditBarcodeActivity, which takes barcode lines and a format from its intent and draws a
 * barcode row for each line it keeps. open builds the activity visible so its list lays out, row
 * fetches a row's view holder, and image takes that row's bitmap. Tests decode that bitmap with
 * QrCodeUtils to prove the drawn code still reads back after a change. Native graphics mode and a
 * fixed screen qualifier give real pixel values to compare. setUp calls HistoryRows.reset before
 * each test, and the save test then expects exactly one createHistory row.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import app.barcode.GeneratedBarcodeViewHolder;
import app.cache.HistoryRows;
import app.cache.HistoryStore;

import com.fast.qrscanner.R;

import history.HistoryManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import util.QrCodeUtils;

/** The barcode editor: one code per line, colours, the text toggle, save, and a line that cannot be drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditBarcodeActivityTest {

    @Before
    public void setUp() {
        HistoryRows.reset();
    }

    /**
     * Lines go in "generated_barcode_data" and the format in "barcode_type". visible() attaches
     * the window so the RecyclerView lays itself out and findViewHolderForAdapterPosition can
     * return rows without any manual measuring.
     */
    static EditBarcodeActivity open(String type, String... lines) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBarcodeActivity.class);
        intent.putExtra("generated_barcode_data", lines);
        intent.putExtra("barcode_type", type);
        EditBarcodeActivity editor = Robolectric.buildActivity(EditBarcodeActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static GeneratedBarcodeViewHolder row(EditBarcodeActivity editor, int position) {
        return (GeneratedBarcodeViewHolder) editor.contentRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Assumes the row's image is a BitmapDrawable; any other drawable type would make the cast
     * throw ClassCastException.
     */
    static Bitmap image(GeneratedBarcodeViewHolder row) {
        return ((BitmapDrawable) row.barcodeImage.getDrawable()).getBitmap();
    }

    @Test
    public void drawsOneCodePerLineAndRecoloursBarsBackgroundAndText() {
        // With the lines "12345670", "", "96385074" and null, the empty and null entries are
        // dropped, leaving two rows in input order, so row 1 shows "96385074".
        EditBarcodeActivity editor = open("EAN8 code", "12345670", "", "96385074", null);
        assertEquals(2, editor.barcodeAdapter.getItemCount());
        assertEquals("96385074", row(editor, 1).contentText.getText().toString());
        assertEquals("12345670", QrCodeUtils.decodeBitmap(image(row(editor, 0))).getText());

        ((View) editor.fgViews.get(3)).performClick();
        ((View) editor.bgViews.get(2)).performClick();
        ((View) editor.textViews.get(4)).performClick();
        // The foreground, background and text colour clicks are taken from the fourth, third and
        // fifth cells. Idling lets the redraws they post finish before the bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bars = image(row(editor, 1));
        // The top-left pixel must be the new background, and the pixel set must hold exactly the
        // bar and background colours, so no blended edge shades may appear.
        assertEquals(Color.parseColor("#A7C6FF"), bars.getPixel(0, 0));
        assertEquals(new HashSet<>(Arrays.asList(Color.parseColor("#A7C6FF"), Color.parseColor("#5E30EB"))),
                EditQrCodeActivityTest.colours(bars));
        assertEquals(Color.parseColor("#BE38F3"), row(editor, 0).contentText.getCurrentTextColor());
        // The recoloured bars must still decode to the same value.
        assertEquals("96385074", QrCodeUtils.decodeBitmap(bars).getText());

        // The show-content toggle hides the texts as INVISIBLE, not GONE, so each row keeps the
        // space for its text; a second click shows them again.
        editor.ivShowContent.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, row(editor, 0).contentText.getVisibility());
        assertFalse(editor.ivShowContent.isSelected());
        editor.ivShowContent.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(editor, 0).contentText.getVisibility());
    }

    @Test
    public void saveStoresTheStackedImageAndJoinedLines() {
        // The empty middle line is dropped, and the remaining lines are joined with "\n" into both
        // content and generateContent.
        EditBarcodeActivity editor = open("CODE128", "first", "", "second");
        editor.ivSave.performClick();

        // HistoryStore's value field is cast to SQLiteDatabase so that the createHistory table can
        // be queried directly.
        SQLiteDatabase db = (SQLiteDatabase) HistoryStore.getInstance(editor).value;
        try (Cursor row = db.rawQuery("select type, content, generateContent, collect, generateQrCodePath from createHistory", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("CODE128", row.getString(0));
            assertEquals("first\nsecond", row.getString(1));
            assertEquals("first\nsecond", row.getString(2));
            assertEquals(0, row.getInt(3));
            // The stored path must name a file that exists and is not empty, so the stacked image
            // really was written.
            assertTrue(new File(row.getString(4)).length() > 0);
        }
        // Saving also sets createChanged to 1 on the first HistoryManager entry.
        assertEquals(1, HistoryManager.getInstance(editor).getEntries().get(0).createChanged);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedSuccessfullyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSave", false));

        // Without an id the saved-code screen shows the newest row; a barcode shows its format as type.
        SavedSuccessfullyActivity saved = Robolectric.buildActivity(SavedSuccessfullyActivity.class, next).setup().get();
        assertEquals("first\nsecond", saved.historyItem.content);
        assertEquals("CODE128", saved.typeText.getText().toString());
        // The title stays visible on the saved screen when it is opened from a save.
        assertEquals(View.VISIBLE, saved.titleView.getVisibility());
    }

    @Test
    public void aLineThatCannotBeDrawnShowsTheMessageAndCloses() {
        // "not digits" cannot be drawn as EAN13, so the activity finishes during setup and shows
        // the generate_barcode_failed toast.
        EditBarcodeActivity editor = open("EAN13", "not digits");
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.generate_barcode_failed), ShadowToast.getTextOfLatestToast());
    }
}
