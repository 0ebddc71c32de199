/*
 * Builds a message dialog from texts given to the constructor. The message and confirm label are
 * always shown, the title only when showTitle is TRUE and the title is non-empty, and the cancel
 * button only when showCancel is true. The views are found and filled in onCreate, so the texts
 * are applied when the dialog is first created for showing. Any button click closes the dialog
 * first and then reports confirm or cancel to the listener, if one is set.
 */
package com.qr.barcode.scannerlibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fast.qrscanner.R;

/**
 * A message dialog of the drawer version: optional title, the message, a confirm button and an
 * optional cancel button. Each button closes it and tells the listener.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface CommonDialogListener {
        void onConfirm();

        void onCancel();
    }

    public final String title;
    public final String message;
    public final String confirmText;
    public final boolean showCancel;
    /**
     * Boxed, so null is allowed and counts as false, because the check uses Boolean.TRUE.equals.
     */
    public final Boolean showTitle;
    public final CommonDialogListener listener;

    public CommonDialog(Context context, String title, String message, String confirmText, boolean showCancel, Boolean showTitle, CommonDialogListener listener) {
        super(context, R.style.dialogTheme);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.showCancel = showCancel;
        this.showTitle = showTitle;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since window features must be requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.common_dialog_tv_title);
        TextView messageView = findViewById(R.id.common_dialog_tv_message);
        TextView cancelView = findViewById(R.id.common_dialog_tv_cancel);
        TextView confirmView = findViewById(R.id.common_dialog_tv_confirm);
        titleView.setText(title);
        // Both conditions are needed. An empty or null title stays hidden even when showTitle is
        // TRUE.
        titleView.setVisibility(Boolean.TRUE.equals(showTitle) && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        confirmView.setText(confirmText);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the null check, so the dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.common_dialog_tv_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
