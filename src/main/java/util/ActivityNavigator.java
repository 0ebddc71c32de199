/*
 * Static helpers shared by many screens. Most intent helpers route through navigate, which only
 * logs a missing handler, so a tap on a device without a matching app does nothing instead of
 * crashing. finishInput turns a one-field form into an editor launch. decodeBounds relies on
 * decodeBitmap to fill in the picture's size before it picks a sample size. updateEntry writes
 * through the HistoryManager it is given.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import java.io.InputStream;
import java.net.URLEncoder;

import history.HistoryEntry;
import history.HistoryManager;

/**
 * Static helpers shared by the screens: starting activities, sizes, keyboard and input helpers,
 * system intents and the history "list changed" flags.
 */
public final class ActivityNavigator {

    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ActivityNavigator() {
    }

    /**
     * Only ActivityNotFoundException is caught and logged, so the caller gets no signal that
     * nothing opened; any other exception still propagates.
     */
    public static void navigate(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as navigate, but the answer comes back to the activity's onActivityResult under
     * requestCode; when no handler exists, no result arrives at all.
     */
    public static void startActivitySafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds rather than truncates: 16 dp at density 2.625 is 42.0 px, and 10 dp at density 1.5 is
     * 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which yields a height of 0
        // instead of a failed resource lookup.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Colour swatches per row: one per 52 dp of screen width, at least 6. */
    public static int getSpanCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by 52, truncated: 1080 px at density 2.625 is about 411 dp,
        // giving 7; a 280 dp screen gives 5, which is raised to the floor of 6.
        return Math.max(6, (int) (metrics.widthPixels / metrics.density / 52.0f));
    }

    public static Intent appSettingsIntent(Activity activity) {
        // The package: URI makes the settings app open this app's own details page.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser with a null title uses the system's default heading and shows the picker
        // even when a default app is set.
        navigate(activity, Intent.createChooser(intent, null));
    }

    public static void callPhone(Activity activity, String number) {
        // ACTION_CALL places the call directly; the number is put into the tel: URI without
        // encoding.
        navigate(activity, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        // A null recipient gives a bare mailto:, so the mail app opens with an empty To field;
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        navigate(activity, intent);
    }

    public static String buildSearchUrl(Context context, String text, SharedPreferences prefs) {
        try {
            // Encoding makes spaces and symbols URL-safe, e.g. "a b&c" becomes "a+b%26c"; if
            // encoding throws, the raw text is appended instead.
            return "https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "https://www.google.com/search?q=" + text;
        }
    }

    /** Sets both "list changed" flags on the entry and writes them to the historyRefresh row. */
    public static void updateEntry(HistoryEntry entry, HistoryManager manager, int scan, int createQr) {
        // Both flags are set before the save, so the written row carries the new values together.
        entry.scanChanged = scan;
        entry.createChanged = createQr;
        manager.saveEntry(entry);
    }

    /** Focuses the field, puts the cursor at its end and opens the soft keyboard once the view is shown. */
    public static void bindInput(final EditText editText, final Context context) {
        // Focus and cursor placement happen at once; the keyboard request is posted 200 ms later
        // on the view's queue, so it runs once the view is on screen.
        editText.requestFocus();
        editText.setSelection(editText.length());
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    public static void hideSoftKeyboard(View view) {
        // Only the view's window token is used, so any view in the target window works.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The icon shows only while the field has text; a click empties the field. */
    public static void bindClearButton(final EditText editText, final ImageView clearIcon) {
        // The initial state is set before the watcher is added, so text already in the field shows
        // the icon straight away.
        clearIcon.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with an empty Editable, which hides the icon, so
                // no visibility call is needed here.
                editText.setText("");
            }
        });
    }

    public static void setHint(EditText editText, String hint) {
        editText.setHint(hint);
    }

    /** One-field forms: refuses an empty field, else opens the editor with the text as content. */
    public static void finishInput(Activity context, Activity host, EditText editText, String type) {
        // A null Editable is treated as empty text.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        // Only the check trims: "  abc " passes and is sent with its spaces, while a field of only
        // spaces shows the toast and stops.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(context, context.getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent names host as its source but is started from context; both content extras
        // carry the same text.
        Intent intent = new Intent(host, EditQrCodeActivity.class);
        intent.putExtra("item_content", text);
        intent.putExtra("generated_content", text);
        intent.putExtra("qrcode_type", type);
        navigate(context, intent);
    }

    /** Reads only the size of the picture; also sets a sample size so the real decode stays near 512 px. */
    public static void decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        // decodeBitmap fills outWidth and outHeight in options; whether pixels are decoded too
        // depends on the caller's inJustDecodeBounds.
        decodeBitmap(context, uri, options);
        int sample = 1;
        // Doubles while both halved sides stay at least 512: 2000 x 1500 goes to 2 (1000 x 750),
        // then 2000/4 = 500 stops it. An unknown size of 0 or -1 keeps 1.
        while (options.outWidth / (sample * 2) >= 512 && options.outHeight / (sample * 2) >= 512) {
            sample *= 2;
        }
        options.inSampleSize = sample;
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds set this returns null but still fills the size fields of
            // options.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on every path; a failure to close is ignored
            // because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
