package net.fenvaro.android.xmlparser.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The window of the bottom exit (type 0) and rate (type 1) dialogs: full width at the bottom of
 * the screen. Back closes its dialog fragment.
 */
public class BottomDialog extends AppCompatDialog {

    public final DialogFragment owner;
    public final int type;

    public BottomDialog(DialogFragment owner, Context context, int theme, int type) {
        super(context, theme);
        this.owner = owner;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBackPressed() {
        owner.dismissAllowingStateLoss();
    }
}
