package app.barcode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.zxing.MultiFormatWriter;

import util.QrCodeUtils;

/**
 * Watches one row of the barcode form: stores the text, shows its length, warns when the barcode
 * writer refuses the text for the form's format, and enables Finish only while every row is valid.
 */
public final class BarcodeTextWatcher implements TextWatcher {
    public final int position;
    public final CreateBarcodeViewHolder holder;
    public final CreateBarcodeAdapter adapter;

    public BarcodeTextWatcher(int position, CreateBarcodeViewHolder holder, CreateBarcodeAdapter adapter) {
        this.position = position;
        this.holder = holder;
        this.adapter = adapter;
    }

    /** True when the barcode writer accepts the text for the stored type (e.g. "EAN13"). */
    public static boolean isValid(String type, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new MultiFormatWriter().encode(text, QrCodeUtils.getFormat(type), 300, 100);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean allRowsValid(CreateBarcodeAdapter adapter) {
        if (adapter.contents == null || adapter.contents.isEmpty()) {
            return false;
        }
        for (Object row : adapter.contents) {
            if (!isValid(adapter.codeType, (String) row)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (adapter.contents == null || position >= adapter.contents.size()) {
            return;
        }
        String text = s.toString();
        adapter.contents.set(position, text);
        holder.inputCountText.setText(String.valueOf(text.length()));
        // An empty row is not marked, it only keeps Finish off.
        int warn = text.isEmpty() || isValid(adapter.codeType, text) ? View.GONE : View.VISIBLE;
        holder.warnIcon.setVisibility(warn);
        holder.warnText.setVisibility(warn);
        if (adapter.callback != null) {
            adapter.callback.setFinishEnabled(allRowsValid(adapter));
        }
    }
}
