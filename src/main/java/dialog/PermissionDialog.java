/*
 * Wraps an AlertDialog that explains a permission before asking for it. OK dismisses the dialog
 * and then calls the listener's requestPermission, which is the role CallPermissionAction and
 * ContactPermissionAction fill. Cancel only closes and gives no callback. The dialog is built once
 * in the constructor, and show displays that same instance.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import prompts.PermissionRequestListener;

/**
 * Explains why a permission is needed. OK hands over to the listener, which makes the system
 * request; cancel only closes.
 */
public class PermissionDialog {

    public final AlertDialog dialog;

    public PermissionDialog(Context context, int themeResId, String title, String message,
                            final PermissionRequestListener listener) {
        dialog = new AlertDialog.Builder(context, themeResId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Dismissed first, so the system permission prompt does not open on top of
                        // this dialog.
                        listener.requestPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
