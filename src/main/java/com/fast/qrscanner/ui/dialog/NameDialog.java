/*
 * Shows a text prompt and hands the trimmed entry to a NameDialogListener when OK is tapped. The
 * constructor only stores the title, initial text, hint, OK label and line mode. onCreate inflates
 * the layout, applies those values to the views, sizes the window, asks for the soft keyboard and
 * wires both buttons to onClick. onClick reports the text only for the OK button, then dismisses
 * the dialog for either button.
 */
package com.fast.qrscanner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listener.NameDialogListener;
import listener.ShowKeyboardTask;

import com.fast.qrscanner.R;

import util.ActivityNavigator;

public class NameDialog extends AlertDialog implements View.OnClickListener {
    public final Context context;
    public final String title;
    public final String initialText;
    public final String hint;
    public final String okText;
    /**
     * Called from onClick with the trimmed text, before the dialog is dismissed.
     */
    public final NameDialogListener callback;
    public final boolean singleLine;
    public EditText nameEditText;
    public ImageView deleteIcon;
    public TextView titleView;
    public TextView cancelView;
    public TextView okView;

    public final Activity activity;

    /**
     * Only the context reaches the AlertDialog superclass. The view fields stay null until
     * onCreate runs, which happens when the dialog is first shown.
     */
    public NameDialog(Activity activity, Context context, boolean singleLine, String title, String initialText, String hint, String okText, NameDialogListener callback) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.singleLine = singleLine;
        this.title = title;
        this.initialText = initialText;
        this.hint = hint;
        this.okText = okText;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_name_tv_ok) {
            // Leading and trailing whitespace is removed, so an entry of only spaces reaches the
            // callback as an empty string rather than null.
            String currentText = nameEditText.getText().toString().trim();
            this.callback.onNameConfirmed(currentText);
        } else if (v.getId() == R.id.dialog_name_tv_cancel) {
            // cancelling only closes the dialog
        }
        // Runs for both buttons, and for OK only after the callback has returned.
        this.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_name);
        this.nameEditText = this.findViewById(R.id.dialog_name_et_name);
        this.deleteIcon = this.findViewById(R.id.dialog_name_iv_delete);
        this.titleView = this.findViewById(R.id.dialog_name_tv_title);
        this.cancelView = this.findViewById(R.id.dialog_name_tv_cancel);
        this.okView = this.findViewById(R.id.dialog_name_tv_ok);
        Window window = this.getWindow();
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
            // around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is made 86% of the display width, truncated to an int. For example, a
            // 1080 px wide display gives 1080 * 0.86 = 928.8, so 928 px.
            lp.width = (int) (((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.86D);
            window.setAttributes(lp);
        }

        this.nameEditText.setText(this.initialText);
        this.titleView.setText(this.title);
        this.okView.setText(this.okText);
        // With a null hint, whatever hint the layout defines is kept.
        if (this.hint != null) {
            this.nameEditText.setHint(this.hint);
        }

        if (this.singleLine) {
            this.nameEditText.setSingleLine(true);
        } else {
            // In multi-line mode the field wraps text and shows at most four lines.
            this.nameEditText.setMaxLines(4);
        }

        // The window flags and soft input mode are set here, before the keyboard request is
        // queued. ShowKeyboardTask is posted about 100 ms later on this thread's Handler.
        this.getWindow().clearFlags(131080);
        this.getWindow().setSoftInputMode(34);
        (new Handler()).postDelayed(new ShowKeyboardTask(this), 100L);
        this.nameEditText.setSelectAllOnFocus(true);
        ActivityNavigator.bindClearButton(this.nameEditText, this.deleteIcon);
        // Taps outside the dialog do not close it, but the back key still cancels it. Cancelling
        // that way never calls the listener.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.cancelView.setOnClickListener(this);
        this.okView.setOnClickListener(this);
    }
}
