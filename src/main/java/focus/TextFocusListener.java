package focus;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeTextFragment;

/**
 * When the text tab's input gains focus, the editor's settings panel gives way to the full-width
 * text bar, which starts with the current caption and the keyboard.
 */
public final class TextFocusListener implements View.OnFocusChangeListener {
    public final EditQrCodeTextFragment fragment;

    public TextFocusListener(EditQrCodeTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        EditQrCodeActivity activity = this.fragment.activity;
        activity.originalText = this.fragment.inputText.getText().toString();
        activity.textEditor.setText(activity.originalText);
        activity.textEditor.setSelection(activity.textEditor.length());
        activity.settingLayout.setVisibility(View.GONE);
        activity.textEditLayout.setVisibility(View.VISIBLE);
        activity.textEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.textEditor, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
