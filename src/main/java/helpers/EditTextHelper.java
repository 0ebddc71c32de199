package helpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import util.ActivityNavigator;

/**
 * Input-field helpers of the create forms (both app versions): text read-out, character counter,
 * scrolling of a multi-line box inside the page, text insertion, keyboard and clear icon.
 */
public final class EditTextHelper {

    private EditTextHelper() {
    }

    /** The field's text without surrounding blanks ("" when it has none). */
    public static String trimmedText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /** Writes the current length of the field's text into the counter. */
    public static void bindCharCounter(EditText editText, final TextView counter) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(String.valueOf(s.length()));
            }
        });
    }

    /**
     * Lets a multi-line box scroll its own text inside the scrolling page: while the box can
     * scroll, the page does not take the touch. A null field is ignored.
     */
    public static void configureInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getParent() != null && (editText.canScrollVertically(1) || editText.canScrollVertically(-1))) {
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    v.getParent().requestDisallowInterceptTouchEvent(!release);
                }
                return false;
            }
        });
    }

    /** Inserts the text at the cursor. */
    public static void insertText(EditText editText, String text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }

    public static void showSoftInput(EditText editText, Activity activity) {
        ActivityNavigator.bindInput(editText, activity);
    }

    public static void hideKeyboard(EditText editText) {
        ActivityNavigator.hideSoftKeyboard(editText);
    }

    public static void bindActionButton(EditText editText, ImageView clearIcon) {
        ActivityNavigator.bindClearButton(editText, clearIcon);
    }

    public static void setHint(EditText editText, String hint) {
        ActivityNavigator.setHint(editText, hint);
    }
}
