/*
 * Renders one barcode image per content string for the edit screen, using the shared colors and
 * caption flag held in its public fields. Each bind draws a bitmap with QrCodeUtils.createBarcode
 * in the format of codeType. If no bitmap comes back, it shows a toast and finishes the activity.
 * The fields are read only during binding, so changes to them appear only after rows are rebound.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditBarcodeActivity;

import java.util.ArrayList;

import util.ActivityNavigator;
import util.QrCodeUtils;

public final class GeneratedBarcodeAdapter extends RecyclerView.Adapter {
    public final EditBarcodeActivity activity;
    public final EditBarcodeActivity context;
    public final ArrayList contents;
    public final String codeType;
    /**
     * The defaults give black bars on white with a black caption, and the caption is shown.
     */
    public int barcodeColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public int textColor = Color.BLACK;
    /**
     * When false, the caption is made INVISIBLE rather than GONE, so it still takes its space and
     * row height does not change.
     */
    public boolean showText = true;

    public GeneratedBarcodeAdapter(EditBarcodeActivity activity, EditBarcodeActivity context,
            ArrayList contents, String codeType) {
        this.activity = activity;
        this.context = context;
        this.contents = contents;
        this.codeType = codeType;
    }

    @Override
    public final int getItemCount() {
        return contents.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GeneratedBarcodeViewHolder) {
            GeneratedBarcodeViewHolder generatedBarcodeViewHolder = (GeneratedBarcodeViewHolder) holder;
            // Entries must be Strings; any other type throws ClassCastException here.
            String content = (String) contents.get(position);
            Bitmap bitmap = null;
            // Any exception from createBarcode is printed and leaves bitmap null, which leads to
            // the failure branch below.
            try {
                bitmap = QrCodeUtils.createBarcode(content, QrCodeUtils.getFormat(codeType), barcodeColor,
                        backgroundColor, 1200, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                generatedBarcodeViewHolder.barcodeImage.setImageBitmap(bitmap);
            } else {
                // The toast uses the application context, so it can still show after the activity
                // finishes on the next line.
                Toast.makeText(context.getApplicationContext(),
                        context.getString(R.string.generate_barcode_failed),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            // The row's content layout gets the same background color the barcode was drawn with.
            generatedBarcodeViewHolder.contentLayout.setBackgroundColor(backgroundColor);
            generatedBarcodeViewHolder.contentText.setText((CharSequence) contents.get(position));
            generatedBarcodeViewHolder.contentText.setTextColor(textColor);
            if (showText) {
                generatedBarcodeViewHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                generatedBarcodeViewHolder.contentText.setVisibility(View.INVISIBLE);
            }

            // Only the last row, at index size minus 1, gets 10dp above and below its caption.
            if (position == contents.size() - 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generatedBarcodeViewHolder.contentText
                        .getLayoutParams();
                layoutParams.setMargins(0, ActivityNavigator.dpToPx(context, 10.0f), 0,
                        ActivityNavigator.dpToPx(context, 10.0f));
                // Setting the params back requests a new layout with the changed margins.
                generatedBarcodeViewHolder.contentText.setLayoutParams(layoutParams);
            } else {
                // A recycled holder may have shown the last row; the others get the layout's 4dp
                // top margin back.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generatedBarcodeViewHolder.contentText
                        .getLayoutParams();
                layoutParams.setMargins(0, ActivityNavigator.dpToPx(context, 4.0f), 0, 0);
                generatedBarcodeViewHolder.contentText.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generated_barcode, parent, false);
        GeneratedBarcodeViewHolder holder = new GeneratedBarcodeViewHolder(view);
        holder.contentLayout = view.findViewById(R.id.item_barcode_ll_content);
        holder.barcodeImage = view.findViewById(R.id.item_barcode_iv_generated_barcode);
        holder.contentText = view.findViewById(R.id.item_barcode_tv_generated_content);
        return holder;
    }
}
