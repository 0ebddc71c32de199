/*
 * Holds the layout, caption and image views of one generated-barcode row;
 * GeneratedBarcodeAdapter.onCreateViewHolder assigns them after construction.
 */
package app.barcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GeneratedBarcodeViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout contentLayout;
    public TextView contentText;
    public ImageView barcodeImage;

    public GeneratedBarcodeViewHolder(View itemView) {
        super(itemView);
    }
}
