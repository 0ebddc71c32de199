/*
 * Holds the three views of one color swatch row; ColorAdapter.onCreateViewHolder looks them up and
 * assigns them after construction.
 */
package app.barcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.views.BorderTextView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    public BorderTextView colorSwatch;
    public ImageView selectedIcon;

    public ColorViewHolder(View view) {
        super(view);
    }
}
