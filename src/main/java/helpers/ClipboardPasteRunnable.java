/*
 * Reads the first item of the primary clip, coerced to text, and replaces the field's text with
 * it, leaving the cursor at the end. A missing clipboard service, no clip, an empty clip or empty
 * text leaves the field untouched.
 */
package helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

/** Puts the clipboard's text into the field, cursor at the end; nothing when the clipboard holds no text. */
public final class ClipboardPasteRunnable implements Runnable {
    public final Activity activity;
    public final EditText editText;

    public ClipboardPasteRunnable(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        // Checked again because getPrimaryClip can still return null, or a clip with no items.
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        // coerceToText also turns URI and intent items into text, so a non-text clip can still
        // yield a string.
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        if (text != null && text.length() > 0) {
            // The pasted text replaces whatever the field held.
            editText.setText(text);
            // The cursor is placed at the end so that further typing follows the pasted text.
            editText.setSelection(editText.length());
        }
    }
}
