/*
 * Run as a Runnable, it gives the name dialog's field focus and asks for the soft keyboard.
 */
package listener;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fast.qrscanner.ui.dialog.NameDialog;

/** Focuses the name dialog's field (its text gets selected) and shows the keyboard. */
public final class ShowKeyboardTask implements Runnable {
    public final NameDialog dialog;

    public ShowKeyboardTask(NameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Focus comes first because showSoftInput acts on the focused view.
        this.dialog.nameEditText.requestFocus();
        // When no input service is returned the request is skipped; SHOW_IMPLICIT lets the system
        // decline to show the keyboard.
        InputMethodManager imm = (InputMethodManager) this.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.dialog.nameEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
