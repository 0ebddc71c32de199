package com.fast.qrscanner.ui.main.history.sub;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fast.qrscanner.R;

import java.util.List;

import app.scan.ScanRecord;
import records.ScanItem;
import util.ResultParser;

/**
 * ListView adapter of the drawer history lists: type icon, type name, content and time of each
 * scan or created row. In delete mode each row shows a check box bound to the shared checked
 * states, and the pre-selected row can be highlighted.
 */
public class HistoryAdapter extends BaseAdapter {
    public final Context context;
    public List items;
    public SparseBooleanArray checkedStates;
    public boolean deleteMode;
    public int selectedPosition = -1;
    public boolean highlightSelected;

    public HistoryAdapter(Context context, List items) {
        this(context, items, new SparseBooleanArray());
    }

    public HistoryAdapter(Context context, List items, SparseBooleanArray checkedStates) {
        this.context = context;
        this.items = items;
        this.checkedStates = checkedStates;
    }

    public void updateData(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ScanItem) this.items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(R.layout.item_drawer_history, parent, false);
        ScanItem item = (ScanItem) this.items.get(position);
        ResultParser.setTypeIcon(item.type, view.findViewById(R.id.drawer_history_icon));
        ((TextView) view.findViewById(R.id.drawer_history_type)).setText(ResultParser.typeName(this.context, item.type));
        // Scan rows show the parsed short text, created rows their content as stored.
        String content = item instanceof ScanRecord ? ResultParser.formatContent(this.context, item.type, item.content) : item.content;
        ((TextView) view.findViewById(R.id.drawer_history_content)).setText(content);
        ((TextView) view.findViewById(R.id.drawer_history_time)).setText(item.time);
        CheckBox checkBox = view.findViewById(R.id.drawer_history_check);
        checkBox.setVisibility(this.deleteMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(this.checkedStates.get(position, false));
        view.setActivated(this.highlightSelected && position == this.selectedPosition);
        return view;
    }
}
