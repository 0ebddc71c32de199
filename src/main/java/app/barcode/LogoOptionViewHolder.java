/*
 * Holds the icon and title views of one logo option; ItemClickListener reads the title's selected
 * state to ignore taps on the current choice.
 */
package app.barcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LogoOptionViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public LogoOptionViewHolder(View itemView) {
        super(itemView);
    }
}
