/*
 * Binds a list of color entries into swatch rows for one picker, identified by selectedType. Row 0
 * takes its background from a drawable resource id, and every later row takes it from an int
 * color. Each bind adds the row's selection icon to selectedViews and passes the whole list to the
 * ColorCallback listener. Taps on rows 1 and up go through ItemClickListener type 0, which reports
 * the tapped color through the same callback. listener must be set to a ColorCallback before the
 * first bind.
 */
package app.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;

import java.util.ArrayList;
import java.util.List;

import listener.ClickListenerAdapter;
import util.ActivityNavigator;

public final class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Stored as Object and cast to ColorCallback on every bind, so a null value makes binding
     * throw.
     */
    public Object listener;
    /**
     * Passed back unchanged in callbacks. A value of 0 also gives row 1 a 1dp stroke and the
     * background icon; any other value gives row 1 the foreground icon.
     */
    public final int selectedType;
    /**
     * Entries are boxed Integers: position 0 holds a drawable resource id and later positions hold
     * color ints. A null list counts as empty.
     */
    public final List colors;
    public final Context context;

    /**
     * Selection icons collected across binds, with no duplicates; once it holds 12,
     * onBindViewHolder returns at once.
     */
    public final ArrayList selectedViews = new ArrayList();

    /**
     * Rows at or past this index get a 10dp top margin, so only the rows before it sit flush at
     * the top.
     */
    public final int marginStartIndex;

    public ColorAdapter(Context context, List colors, int selectedType) {
        this.context = context;
        this.colors = colors;
        this.selectedType = selectedType;
        this.marginStartIndex = ActivityNavigator.getSpanCount(context);
    }

    public final int getItemCount() {
        List list = this.colors;
        return list == null ? 0 : list.size();
    }

    public final long getItemId(int position) {
        return RecyclerView.NO_ID;
    }

    /**
     * Every position is its own view type, so RecyclerView never reuses a holder for a different
     * row, and its listeners and margins stay with one position.
     */
    public final int getItemViewType(int position) {
        return position;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        if (!(viewHolder instanceof ColorViewHolder)) return;
        ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder;

        // Once 12 icons are recorded, later binds return here and leave the holder as inflated.
        if (this.selectedViews.size() >= 12) return;

        if (index == 0) {
            View swatch = colorViewHolder.colorSwatch;
            Resources resources = this.context.getResources();
            Object colorObj = colors.get(0);
            // The first entry is a drawable resource id, resolved with no theme.
            Drawable drawable = ResourcesCompat.getDrawable(resources, (Integer) colorObj, null);
            swatch.setBackground(drawable);
        } else {
            // Later entries are color ints; the cast unboxes them, so a null entry throws.
            int color = (Integer) colors.get(index);
            colorViewHolder.colorSwatch.setBackground(color);
        }

        // The contains check stops a rebind of the same row from adding its icon twice.
        if (!this.selectedViews.contains(colorViewHolder.selectedIcon)) {
            this.selectedViews.add(colorViewHolder.selectedIcon);
        }

        ((ColorCallback) this.listener).onColorsChanged(this.selectedType, this.selectedViews);

        if (index >= this.marginStartIndex) {
            // Changes the existing params object in place; the cast requires the container to be
            // laid out with LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colorViewHolder.container.getLayoutParams();
            layoutParams.setMargins(0, ActivityNavigator.dpToPx(this.context, 10.0F), 0, 0);
        }

        if (index == 0) {
            // Row 0's icon gets a ClickListenerAdapter with code 4 instead of the color-selecting
            // listener.
            colorViewHolder.selectedIcon.setOnClickListener(new ClickListenerAdapter(this, 4));
        }

        if (this.selectedType == 0 && index == 1) {
            int strokeWidth = ActivityNavigator.dpToPx(this.context, 1.0F);
            colorViewHolder.colorSwatch.setStroke(strokeWidth);
        }

        if (index == 1) {
            if (this.selectedType == 0) {
                colorViewHolder.selectedIcon.setImageResource(R.drawable.ic_edit_ic_select_bg);
            } else {
                colorViewHolder.selectedIcon.setImageResource(R.drawable.ic_edit_ic_select_fg);
            }
        }

        // Row 0 is skipped here because its entry is a resource id, not a color to report.
        if (index > 0) {
            ImageView selectedIcon = colorViewHolder.selectedIcon;
            selectedIcon.setOnClickListener(new ItemClickListener(this, colorViewHolder, index, 0));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_layout, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);
        viewHolder.container = view.findViewById(R.id.color_item_relative_layout);
        viewHolder.colorSwatch = view.findViewById(R.id.color_item_border_text);
        viewHolder.selectedIcon = view.findViewById(R.id.color_item_iv_selected_icon);
        return viewHolder;
    }
}
