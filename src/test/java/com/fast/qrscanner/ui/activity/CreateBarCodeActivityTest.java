/*
 * Drives CreateBarCodeActivity under Robolectric to check its form of input rows for a single
 * barcode format. Each test opens the screen with open, which passes the format in the "BARCODE"
 * extra. It reaches single rows through row, which lays out the RecyclerView so the row views
 * exist. type writes into one row's input field, and warns reads whether that row's warning text
 * is shown. The tests then check the add and finish buttons and, for finish, the intent that
 * starts EditBarcodeActivity.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4, job 4: the barcode form's rows, their check and the hand-off to the barcode editor. */
@RunWith(RobolectricTestRunner.class)
public class CreateBarCodeActivityTest {

    /**
     * Runs the activity through its full setup with the format extra, then idles the main looper
     * so posted work, such as the first adapter update, has run before any assertion reads the
     * views.
     */
    private static CreateBarCodeActivity open(String barcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBarCodeActivity.class);
        intent.putExtra("BARCODE", barcode);
        CreateBarCodeActivity activity = Robolectric.buildActivity(CreateBarCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The list is not attached to a real window here, so it is measured and laid out by hand at
     * 1080 by 4000 pixels. Without that, findViewHolderForAdapterPosition finds no bound holder
     * and the chained itemView access throws. The layout is redone on each call, so the holders
     * reflect rows added or removed since the last call.
     */
    private static View row(CreateBarCodeActivity activity, int position) {
        RecyclerView list = activity.rvBarcode;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The assertions that follow a call rely on the activity reacting to this text change straight
     * away, without the looper being idled.
     */
    private static void type(CreateBarCodeActivity activity, int position, String text) {
        ((EditText) row(activity, position).findViewById(R.id.item_create_barcode_et_input)).setText(text);
    }

    /**
     * Only VISIBLE counts as a warning; a warning view that is GONE or INVISIBLE reads as false.
     */
    private static boolean warns(CreateBarCodeActivity activity, int position) {
        return row(activity, position).findViewById(R.id.item_create_barcode_tv_warn_des).getVisibility() == View.VISIBLE;
    }

    @Test
    public void rowsAreAddedUpToTenAndRemoved() {
        CreateBarCodeActivity activity = open("CODE128");
        assertEquals(activity.getString(R.string.code_128), activity.tvTitle.getText().toString());
        // A lone row shows no remove button, so the form cannot go down to zero rows.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.item_create_barcode_iv_remove).getVisibility());
        // Nine clicks on top of the starting row make ten rows, and at that count the add button
        // is expected to hide.
        for (int i = 1; i < 10; i++) {
            activity.ivAdd.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.ivAdd.getVisibility());

        // Text goes into the fourth row before the third row is removed. This checks that the text
        // moves up with its row and ends at index 2 of the adapter's contents, and that dropping
        // below ten rows shows the add button again.
        type(activity, 3, "four");
        row(activity, 2).findViewById(R.id.item_create_barcode_iv_remove).performClick();
        assertEquals(9, activity.adapter.getItemCount());
        assertEquals("four", activity.adapter.contents.get(2));
        assertEquals(View.VISIBLE, activity.ivAdd.getVisibility());
    }

    @Test
    public void finishTurnsOnOnlyWhenEveryRowIsValidAndHandsTheRowsToTheEditor() {
        CreateBarCodeActivity activity = open("EAN13");
        assertFalse(activity.ivFinish.isEnabled());
        type(activity, 0, "590123412345");
        assertTrue(activity.ivFinish.isEnabled());
        activity.ivAdd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new empty row turns finish off again, because every row, not just the first, must be
        // valid.
        assertFalse(activity.ivFinish.isEnabled());
        // EAN-13 check digit worked through: the first twelve digits 590123412345, weighted
        // 1,3,1,3,…, sum to 83, so the check digit is (10 − 3) mod 10 = 7. A value ending in 0
        // therefore gets the row's warning, and ending it in 7 clears it.
        type(activity, 1, "5901234123450");
        assertTrue(warns(activity, 1));
        assertFalse(activity.ivFinish.isEnabled());
        type(activity, 1, "5901234123457");
        assertFalse(warns(activity, 1));
        assertTrue(activity.ivFinish.isEnabled());

        activity.ivFinish.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBarcodeActivity.class.getName(), intent.getComponent().getClassName());
        // The hand-off always carries a ten-slot array, the row cap, with unused slots left null;
        // assertArrayEquals compares the nulls as well.
        String[] rows = new String[10];
        rows[0] = "590123412345";
        rows[1] = "5901234123457";
        assertArrayEquals(rows, intent.getStringArrayExtra("generated_barcode_data"));
        // The default of true means a missing is_look_code extra would fail the check, not pass
        // it.
        assertFalse(intent.getBooleanExtra("is_look_code", true));
        assertEquals("EAN13", intent.getStringExtra("barcode_type"));

        // Back only finishes the screen, so no further activity is queued after the editor intent
        // that was already taken.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRowTheBarcodeWriterRefusesForTheFormatIsNotValid() {
        // Each case gives the format extra, a value the barcode writer should accept and one it
        // should refuse. Examples are a UPC-E value whose leading digit is neither 0 nor 1, an odd
        // digit count for ITF, and a character outside the CODE39, CODE93 and CODE128 character
        // sets.
        String[][] cases = {
                // format, accepted, refused
                {"EAN8 code", "1234567", "12345678"},
                {"UPCCODE_A", "03600029145", "036000291453"},
                {"UPCCODE_E", "0123456", "2123456"},
                {"ITF14 code", "12345678", "1234567"},
                {"CODABAR", "A12345B", "12AB5"},
                {"CODE39", "ABC-123", "é"},
                {"CODE93", "ABC", "é"},
                {"CODE128", "abc123", "é"},
        };
        for (String[] c : cases) {
            // Each format gets a fresh activity, so the rows of one case never carry into the
            // next; both values are typed into the same single row.
            CreateBarCodeActivity activity = open(c[0]);
            type(activity, 0, c[1]);
            // The message names the format and value so that a failing case can be told apart from
            // the others in the loop.
            assertTrue(c[0] + " " + c[1], activity.ivFinish.isEnabled());
            assertFalse(warns(activity, 0));
            type(activity, 0, c[2]);
            assertFalse(c[0] + " " + c[2], activity.ivFinish.isEnabled());
            assertTrue(warns(activity, 0));
        }
    }
}
