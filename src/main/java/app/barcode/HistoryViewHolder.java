/*
 * Holds the views of one history card. HistoryAdapter.onCreateViewHolder assigns them after
 * construction, and onBindViewHolder fills them and switches the more button or checkbox by mode.
 */
package app.barcode;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageView collectIcon;
    public TextView codeTypeText;
    public TextView descriptionText;
    public TextView contentText;
    public ImageView moreButton;
    public CheckBox checkBox;

    public HistoryViewHolder(View view) {
        super(view);
    }
}
