package listeners;

import com.qr.barcode.scannerlibrary.ui.dialog.CommonDialog;

/** A CommonDialog listener for dialogs that only inform: both buttons just close the dialog. */
public class CommonDialogListener implements CommonDialog.CommonDialogListener {

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
