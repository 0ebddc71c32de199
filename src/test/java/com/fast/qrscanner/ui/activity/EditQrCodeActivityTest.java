/*
 * Exercises EditQrCodeActivity, a QR editor whose three tab fragments (colours, logos and caption)
 * change the image it keeps in qrCodeBitmap. open passes the content as "generated_content", a
 * prefixed copy as "item_content" and the type "Text", then shows the activity. Tests click
 * fragment cells, read the activity's fields and decode the bitmap with QrCodeUtils to confirm
 * each change leaves a readable code. colours and cell are helpers that the barcode editor test
 * also uses. setUp resets the history rows, and native graphics mode gives real pixel values.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.HistoryRows;
import app.cache.HistoryStore;

import colorpicker.ColorPickerDialog;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.fragment.EditQrCodeBgFragment;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;
import com.fast.qrscanner.ui.fragment.EditQrCodeTextFragment;

import history.HistoryEntry;
import history.HistoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.QrCodeUtils;

/** The QR editor: colours, custom colour, logo, caption, and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditQrCodeActivityTest {

    @Before
    public void setUp() {
        HistoryRows.reset();
    }

    /**
     * The "item " prefix makes item_content differ from generated_content, so the save test can
     * tell which extra ends up in which column.
     */
    static EditQrCodeActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditQrCodeActivity.class);
        intent.putExtra("item_content", "item " + content);
        intent.putExtra("generated_content", content);
        intent.putExtra("qrcode_type", "Text");
        EditQrCodeActivity editor = Robolectric.buildActivity(EditQrCodeActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Gathers each distinct ARGB value of the bitmap. Comparing the set to an expected set proves
     * no other shade was drawn; for example, a clean two-colour code gives a set of size 2.
     */
    static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> set = new HashSet<>();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            set.add(pixel);
        }
        return set;
    }

    /**
     * Unlike the barcode form's helper, this does no manual layout; it relies on open's visible()
     * having laid out the fragment's list.
     */
    static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void coloursAndCustomColourRedrawTheCode() {
        EditQrCodeActivity editor = open("hello");
        assertEquals("hello", QrCodeUtils.decodeBitmap(editor.qrCodeBitmap).getText());
        // One tab per fragment: index 0 is colours, 1 is logos and 2 is caption, matching the
        // casts used below.
        assertEquals(3, editor.tabLayout.getTabCount());
        EditQrCodeBgFragment colours = (EditQrCodeBgFragment) editor.fragments.get(0);

        ((View) colours.fgViews.get(3)).performClick();
        ((View) colours.bgViews.get(2)).performClick();
        // These are the colours expected from the fourth foreground cell and the third background
        // cell. The background must also fill the top-left pixel and the layout behind the code.
        int fg = Color.parseColor("#5E30EB");
        int bg = Color.parseColor("#A7C6FF");
        Set<Integer> expected = new HashSet<>();
        expected.add(fg);
        expected.add(bg);
        assertEquals(expected, colours(editor.qrCodeBitmap));
        assertEquals(bg, editor.qrCodeBitmap.getPixel(0, 0));
        assertEquals(bg, ((ColorDrawable) editor.generatedQrCodeLayout.getBackground()).getColor());
        assertNotNull(((ImageView) colours.fgViews.get(3)).getDrawable());
        assertEquals("hello", QrCodeUtils.decodeBitmap(editor.qrCodeBitmap).getText());

        // The custom cell opens the picker on the current colour; OK applies the picked one.
        ((View) colours.fgViews.get(0)).performClick();
        // The first foreground cell is the custom one; the picker must open on the colour now in
        // use, not on a default.
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(fg, picker.color);
        // The bars set the channels directly, so 200, 0 and 0 give Color.rgb(200, 0, 0), which
        // becomes foregroundColor on OK and appears in the redrawn bitmap.
        picker.redBar.setProgress(200);
        picker.greenBar.setProgress(0);
        picker.blueBar.setProgress(0);
        picker.okView.performClick();
        assertEquals(Color.rgb(200, 0, 0), editor.foregroundColor);
        assertTrue(colours(editor.qrCodeBitmap).contains(Color.rgb(200, 0, 0)));
        // With a custom colour in use, the earlier preset cell loses its image, and OK also
        // dismisses the picker.
        assertNull(((ImageView) colours.fgViews.get(3)).getDrawable());
        assertFalse(picker.isShowing());
    }

    @Test
    public void presetGalleryAndNoLogo() throws Exception {
        EditQrCodeActivity editor = open("logo test");
        EditQrCodeLogoFragment logos = (EditQrCodeLogoFragment) editor.fragments.get(1);
        // Pixel (300, 300) is recorded before any logo is set, to compare against; the logo checks
        // assume the logo covers that point.
        int plainCentre = editor.qrCodeBitmap.getPixel(300, 300);

        // Cell 2 is a preset logo. It loads originalLogoBitmap, whose pixel (24, 24) must then
        // appear at (300, 300) while the code still decodes.
        cell(logos.logoRecyclerView, 2).performClick();
        assertNotNull(editor.originalLogoBitmap);
        int logoColour = editor.originalLogoBitmap.getPixel(24, 24);
        assertEquals(logoColour, editor.qrCodeBitmap.getPixel(300, 300));
        assertTrue(((View) logos.logoViews.get(2)).isSelected());
        assertEquals("logo test", QrCodeUtils.decodeBitmap(editor.qrCodeBitmap).getText());

        // Cell 0 means no logo: originalLogoBitmap goes back to null and the centre pixel returns
        // to its plain value.
        cell(logos.logoRecyclerView, 0).performClick();
        assertNull(editor.originalLogoBitmap);
        assertEquals(plainCentre, editor.qrCodeBitmap.getPixel(300, 300));
        assertTrue(((View) logos.logoViews.get(0)).isSelected());

        // API 33+: the gallery opens at once; the picked image becomes the logo.
        cell(logos.logoRecyclerView, 1).performClick();
        // The gallery cell starts an image ACTION_GET_CONTENT. The pick is then simulated by
        // writing a 64 by 64 red PNG into the cache directory and returning its file Uri.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File image = new File(editor.getCacheDir(), "logo.png");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is handed straight to the fragment's onActivityResult with RESULT_OK. The
        // centre turns red, cell 1 must be selected, and the preset cell 2 must not be.
        logos.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(Color.RED, editor.qrCodeBitmap.getPixel(300, 300));
        assertTrue(((View) logos.logoViews.get(1)).isSelected());
        assertFalse(((View) logos.logoViews.get(2)).isSelected());
    }

    @Test
    public void galleryLogoAsksForStorageBelowApi33() {
        // SDK_INT is overwritten by reflection, and restored in finally so later tests see the
        // real level even when an assertion here fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            EditQrCodeActivity editor = open("permission");
            EditQrCodeLogoFragment logos = (EditQrCodeLogoFragment) editor.fragments.get(1);
            cell(logos.logoRecyclerView, 1).performClick();
            // Below API 33 the gallery cell starts nothing at first; it shows a dialog, and the
            // positive button leads to a permission request with code 1.
            assertNull(shadowOf(editor).getNextStartedActivity());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            // Clears the activities started so far, so each permission result below is checked
            // against only what it starts itself.
            shadowOf(editor).clearNextStartedActivities();

            // Denied for good: the app's settings; granted: the gallery.
            editor.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
            // A result of -1 is PackageManager.PERMISSION_DENIED, which opens the app's details
            // settings, and 0 is PERMISSION_GRANTED, which opens the gallery.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());
            editor.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void captionThroughTheTextBarWithItsColour() {
        EditQrCodeActivity editor = open("caption");
        EditQrCodeTextFragment text = (EditQrCodeTextFragment) editor.fragments.get(2);
        // With no caption yet, the caption view under test starts out GONE.
        assertEquals(View.GONE, editor.descriptionText.getVisibility());

        // Focusing the fragment's input swaps the settings panel for the text bar. Its finish
        // button copies textEditor back into the input and shows the text in descriptionText.
        text.inputText.requestFocus();
        assertEquals(View.VISIBLE, editor.textEditLayout.getVisibility());
        assertEquals(View.GONE, editor.settingLayout.getVisibility());
        editor.textEditor.setText("My shop");
        editor.finishTextButton.performClick();
        assertEquals(View.GONE, editor.textEditLayout.getVisibility());
        assertEquals("My shop", text.inputText.getText().toString());
        assertEquals(View.VISIBLE, editor.descriptionText.getVisibility());
        assertEquals("My shop", editor.descriptionText.getText().toString());

        ((View) text.colorViews.get(2)).performClick();
        // The third colour cell recolours the caption text.
        assertEquals(Color.parseColor("#3A87FD"), editor.descriptionText.getCurrentTextColor());

        // Cancel restores the text the bar started with.
        text.inputText.clearFocus();
        // Focus is cleared first so that requestFocus is a real focus change and reopens the bar
        // with the current caption; cancel then puts "My shop" back in both fields.
        text.inputText.requestFocus();
        editor.textEditor.setText("other");
        editor.cancelTextButton.performClick();
        assertEquals("My shop", editor.textEditor.getText().toString());
        assertEquals("My shop", text.inputText.getText().toString());

        // Clearing hides the caption and leaves description as an empty string rather than null.
        text.clearButton.performClick();
        assertEquals(View.GONE, editor.descriptionText.getVisibility());
        assertEquals("", editor.description);
    }

    @Test
    public void saveStoresImageRowAndFlagThenOpensSavedScreen() {
        EditQrCodeActivity editor = open("https://example.com");
        ((View) ((EditQrCodeBgFragment) editor.fragments.get(0)).fgViews.get(2)).performClick();
        // The third foreground preset is chosen before saving so the saved file can be checked for
        // that colour (#3A87FD).
        editor.saveButton.performClick();

        SQLiteDatabase db = (SQLiteDatabase) HistoryStore.getInstance(editor).value;
        try (Cursor row = db.rawQuery("select type, content, generateContent, des, collect, generateQrCodePath, time from createHistory", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Text", row.getString(0));
            // content takes the item_content extra and generateContent the generated_content
            // extra. The empty caption is stored as SQL NULL in des, collect starts at 0 and time
            // is non-empty.
            assertEquals("item https://example.com", row.getString(1));
            assertEquals("https://example.com", row.getString(2));
            assertTrue(row.isNull(3));
            assertEquals(0, row.getInt(4));
            assertFalse(row.getString(6).isEmpty());
            Bitmap saved = BitmapFactory.decodeFile(row.getString(5));
            // The saved file is the whole layout image: it is as wide as generatedQrCodeLayout and
            // still decodes back to the content.
            assertEquals(editor.generatedQrCodeLayout.getWidth(), saved.getWidth());
            assertEquals("https://example.com", QrCodeUtils.decodeContent(row.getString(5)));
            assertTrue(colours(saved).contains(Color.parseColor("#3A87FD")));
        }
        HistoryEntry flags = HistoryManager.getInstance(editor).getEntries().get(0);
        // Only the create flag is raised; scanChanged stays 0.
        assertEquals(1, flags.createChanged);
        assertEquals(0, flags.scanChanged);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedSuccessfullyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSave", false));
        // The saved screen gets the generated content, not the prefixed item content.
        assertEquals("https://example.com", next.getStringExtra("generated_content"));
    }

    @Test
    public void contentThatCannotBeEncodedClosesWithAMessage() {
        // Empty content cannot be encoded, so the activity finishes during setup and shows the
        // generate_barcode_failed toast.
        EditQrCodeActivity editor = open("");
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.generate_barcode_failed), ShadowToast.getTextOfLatestToast());
    }
}
