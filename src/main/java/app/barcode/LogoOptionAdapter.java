/*
 * Binds the logo option grid. Each cell shows the drawable id at its position, and the cell titles
 * are collected by position into a list that the editing fragment receives on every bind.
 * Positions 0 and 1 get a LogoOptionClickListener and all later positions an ItemClickListener, so
 * clicks are routed by position alone.
 */
package app.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of logo options: 0 "none", 1 the gallery, then preset icons (drawable ids in icons). The
 * titles are collected in views and handed to the fragment, whose selection marks them.
 */
public final class LogoOptionAdapter extends RecyclerView.Adapter {
    public Context context;
    public List icons;
    public ArrayList views;
    public Object fragment;

    @Override
    public final int getItemCount() {
        return this.icons == null ? 0 : this.icons.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so a holder never serves two positions and each
        // stored title view stays tied to one slot in views.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogoOptionViewHolder holder = (LogoOptionViewHolder) viewHolder;
        holder.icon.setImageResource((Integer) this.icons.get(position));
        // A title is stored only the first time its view is bound. The list is padded with nulls
        // so that set works: binding position 3 first fills slots 0 to 2 with null. Only position
        // 0 starts selected.
        if (!this.views.contains(holder.title)) {
            while (this.views.size() <= position) {
                this.views.add(null);
            }
            this.views.set(position, holder.title);
            holder.title.setSelected(position == 0);
        }
        ((EditQrCodeLogoFragment) this.fragment).logoViews = this.views;
        if (position == 0 || position == 1) {
            holder.itemView.setOnClickListener(new LogoOptionClickListener(this, position));
        } else {
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder, position, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo_option, parent, false);
        LogoOptionViewHolder holder = new LogoOptionViewHolder(view);
        holder.icon = view.findViewById(R.id.logo_item_iv_icon);
        holder.title = view.findViewById(R.id.logo_item_tv_title);
        return holder;
    }
}
