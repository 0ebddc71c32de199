/*
 * Reacts after each text edit in the QR editor, with target cast by kind. Kind 2 needs an
 * EditQrCodeActivity; every other kind needs an EditQrCodeTextFragment. The fragment case writes
 * through to its activity's description field and caption view, so the activity always holds the
 * latest input text.
 */
package listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeTextFragment;

/**
 * Text watcher of the QR editor, chosen by kind: 2 shows the text bar's clear icon only while it
 * holds text; 4 copies the text tab's input into the caption under the code.
 */
public final class EditTextWatcher implements TextWatcher {
    public final Object target;
    public final int kind;

    public EditTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.kind == 2) {
            EditQrCodeActivity activity = (EditQrCodeActivity) this.target;
            activity.clearTextButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        } else {
            EditQrCodeTextFragment fragment = (EditQrCodeTextFragment) this.target;
            EditQrCodeActivity activity = fragment.activity;
            // description is stored before the visibility choice, so clearing the field leaves it
            // as an empty string rather than the old text.
            activity.description = s.toString();
            if (TextUtils.isEmpty(s)) {
                // An empty input hides the caption with GONE, which frees its space, but makes the
                // clear button only INVISIBLE, which keeps its place in the row.
                activity.descriptionText.setVisibility(View.GONE);
                fragment.clearButton.setVisibility(View.INVISIBLE);
            } else {
                activity.descriptionText.setText(s);
                activity.descriptionText.setVisibility(View.VISIBLE);
                fragment.clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
