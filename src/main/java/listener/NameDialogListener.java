package listener;

/** Callback of com.fast.qrscanner.ui.dialog.NameDialog: receives the trimmed text on OK. */
public interface NameDialogListener {
    void onNameConfirmed(String text);
}
