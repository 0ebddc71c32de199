/*
 * An AlertDialog with a title, a message and the platform's OK and Cancel labels. Each button
 * dismisses the dialog first and then calls the matching listener method. The listener must not be
 * null, because both button handlers call it without a check.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and two buttons: OK calls onConfirm, Cancel calls onCancel; both close it.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, int themeResId, String title, String message, final ConfirmDialogListener listener) {
        super(context, themeResId);
        setTitle(title);
        setMessage(message);
        // Labels come from android.R.string, so they follow the device language without app
        // strings.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        // Cancel runs only through this button.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
    }
}
