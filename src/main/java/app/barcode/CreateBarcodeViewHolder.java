package app.barcode;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One input row of the barcode form; the adapter fills the view fields. */
public final class CreateBarcodeViewHolder extends RecyclerView.ViewHolder {
    public TextView numberText;
    public ImageView removeIcon;
    public EditText inputText;
    public ImageView warnIcon;
    public TextView warnText;
    public TextView inputCountText;

    public CreateBarcodeViewHolder(View itemView) {
        super(itemView);
    }
}
