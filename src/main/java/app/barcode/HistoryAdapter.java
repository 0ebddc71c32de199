/*
 * Shows saved and scanned records as cards, in either browse mode or checkbox selection mode,
 * fixed by selectable. Items are ScanItems: HistoryItem rows show an image decoded from a stored
 * file, and ScanRecord rows show a type icon and content formatted by ResultParser. In browse mode
 * the more button and long press are active. In selection mode a checkbox shows the state in
 * selection. Row clicks and long presses reach listener, which must be a HistoryItemListener,
 * through ItemClickListener and HistoryLongClickListener.
 */
package app.barcode;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;

import java.util.ArrayList;
import java.util.List;

import app.cache.HistoryItem;
import app.scan.ScanRecord;
import records.ScanItem;
import util.ActivityNavigator;
import util.ResultParser;

public final class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Set at construction and applies to every row: false shows the more button, true shows the
     * checkbox.
     */
    public final boolean selectable;

    /**
     * Elements must be ScanItems. Any subtype other than HistoryItem or ScanRecord gets only
     * margins, buttons and listeners. It is replaced through setItems.
     */
    public List items;
    public final Context context;

    /**
     * Checked state by position. It is read only when selectable is true, and it must be set
     * before such a bind; positions never put read as false.
     */
    public SparseBooleanArray selection;

    /**
     * Cast to HistoryItemListener inside the click listeners when an event fires.
     */
    public Object listener;

    public HistoryAdapter(Context context, ArrayList results, boolean selectable) {
        this.context = context;
        this.items = results;
        this.selectable = selectable;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items move.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            // RecyclerView.LayoutParams extends MarginLayoutParams, so the card's margins can be
            // set directly.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView
                    .getLayoutParams();
            int leftMargin = ActivityNavigator.dpToPx(context, 15.0f);
            // The first card has no top gap; every other card gets 5dp.
            int topPadding = ActivityNavigator.dpToPx(context, position == 0 ? 0.0f : 5.0f);
            int rightMargin = ActivityNavigator.dpToPx(context, 15.0f);
            // In browse mode the last card gets a 70dp bottom margin and every other card gets
            // 5dp. For example, with 3 items and selectable false, position 2 gets 70dp.
            boolean extraBottom = position + 1 == items.size() && !selectable;
            layoutParams.setMargins(leftMargin, topPadding, rightMargin,
                    ActivityNavigator.dpToPx(context, extraBottom ? 70.0f : 5.0f));

            ScanItem item = (ScanItem) items.get(position);
            if (item instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) item;
                // BitmapFactory.decodeFile returns null for an unreadable path, which leaves the
                // icon empty.
                viewHolder.icon.setImageBitmap(BitmapFactory.decodeFile(historyItem.generateQrCodePath));
                // A collect value of 0 hides the marker; any other value shows it with the
                // collected drawable.
                viewHolder.collectIcon.setVisibility(historyItem.collect == 0 ? View.GONE : View.VISIBLE);
                if (viewHolder.collectIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.collectIcon.setImageResource(R.drawable.bottombar_ic_collected);
                }

                // Barcode type names are shown as stored; all other types get a display name from
                // ResultParser.setTypeName.
                if (ResultParser.isBarcode(historyItem.type)) {
                    viewHolder.codeTypeText.setText(historyItem.type);
                } else {
                    ResultParser.setTypeName(viewHolder.codeTypeText, historyItem.type);
                }

                String description = historyItem.des;
                if (!TextUtils.isEmpty(description)) {
                    // A non-empty description is shown after a "---" prefix. An empty or null one
                    // is set to "" so the view never keeps earlier text.
                    viewHolder.descriptionText.setText("---" + description);
                } else {
                    viewHolder.descriptionText.setText("");
                }

                viewHolder.contentText.setText(historyItem.content);
                viewHolder.itemView.setBackgroundResource(R.drawable.ripple_big_white_effect_border);
            } else if (item instanceof ScanRecord) {
                ScanItem scanRecord = (ScanRecord) item;
                ResultParser.setTypeIcon(scanRecord.type, viewHolder.icon);
                viewHolder.collectIcon.setVisibility(scanRecord.collect == 0 ? View.GONE : View.VISIBLE);
                if (viewHolder.collectIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.collectIcon.setImageResource(R.drawable.bottombar_ic_collected);
                }

                if (ResultParser.isBarcode(scanRecord.type)) {
                    viewHolder.codeTypeText.setText(scanRecord.type);
                } else {
                    ResultParser.setTypeName(viewHolder.codeTypeText, scanRecord.type);
                }

                String description = scanRecord.des;
                if (!TextUtils.isEmpty(description)) {
                    viewHolder.descriptionText.setText("---" + description);
                } else {
                    viewHolder.descriptionText.setText("");
                }

                // If ResultParser.formatContent throws, the raw content is shown instead and the
                // error is printed.
                try {
                    String content = ResultParser.formatContent(context, scanRecord.type, scanRecord.content);
                    viewHolder.contentText.setText(content);
                } catch (Exception e) {
                    viewHolder.contentText.setText(item.content);
                    e.printStackTrace();
                }

                viewHolder.itemView.setBackgroundResource(R.drawable.ripple_big_white_effect_border);
            }

            ImageView moreIcon = viewHolder.moreButton;
            CheckBox selectCheckBox = viewHolder.checkBox;

            // Visibility is only changed when it differs from what the mode needs.
            if (!selectable) {
                if (selectCheckBox.getVisibility() == View.VISIBLE) {
                    selectCheckBox.setVisibility(View.GONE);
                }
                if (moreIcon.getVisibility() == View.GONE) {
                    moreIcon.setVisibility(View.VISIBLE);
                }

                // Both listeners keep the position captured at this bind.
                moreIcon.setOnClickListener(new RemoveBarcodeClickListener(this, position));
                viewHolder.itemView.setOnLongClickListener(new HistoryLongClickListener(this, position));
            } else {
                if (moreIcon.getVisibility() == View.VISIBLE) {
                    moreIcon.setVisibility(View.GONE);
                }
                if (selectCheckBox.getVisibility() == View.GONE) {
                    selectCheckBox.setVisibility(View.VISIBLE);
                }

                // SparseBooleanArray.get returns false for positions that were never put.
                selectCheckBox.setChecked(selection.get(position));
                // Returning false leaves long presses unconsumed in selection mode.
                viewHolder.itemView.setOnLongClickListener(new NoOpLongClickListener());
            }

            // ItemClickListener type 1 passes the position and this holder to
            // HistoryItemListener.onItemClick.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, viewHolder));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_data, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        viewHolder.icon = view.findViewById(R.id.item_history_data_iv_icon);
        viewHolder.collectIcon = view.findViewById(R.id.item_history_data_iv_collect);
        viewHolder.codeTypeText = view.findViewById(R.id.item_history_data_tv_code_type);
        viewHolder.descriptionText = view.findViewById(R.id.item_history_data_tv_des);
        viewHolder.contentText = view.findViewById(R.id.item_history_data_tv_content);
        viewHolder.moreButton = view.findViewById(R.id.item_history_data_iv_more);
        viewHolder.checkBox = view.findViewById(R.id.item_history_data_cb);
        return viewHolder;
    }

    /**
     * true puts every index from 0 to items.size() minus 1 into selection; false clears it. Both
     * paths then rebind every row, and selection must be non-null.
     */
    public final void selectAll(boolean select) {
        if (!select) {
            selection.clear();
        } else {
            for (int i = 0; i < items.size(); i++) {
                selection.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list reference without copying it, then rebinds every row.
     */
    public final void setItems(List results) {
        items = results;
        notifyDataSetChanged();
    }
}
