/*
 * Loads created-code history items and shows them in a RecyclerView, keeping only items with
 * collect equal to 1 when IS_COLLECT is set. The adapter reads the same SparseBooleanArray that
 * this activity writes on each tap. Row taps and the select-all button keep selectedItems in step
 * with checkedStates, and each then calls refreshSelection. refreshSelection recomputes
 * allSelected and hasUncollected, updates the title count and enables or disables the bottom bar.
 * Collect writes changed items back through HistoryStore and closes the screen, export writes a
 * quoted CSV file from the selection, and delete opens a confirmation dialog.
 */
package com.fast.qrscanner.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CsvHelper;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

import app.barcode.HistoryAdapter;
import app.barcode.HistoryItemListener;
import app.barcode.HistoryViewHolder;
import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.ui.listener.DialogClickListener;

import history.HistoryEntry;
import history.HistoryManager;

import util.ActivityNavigator;
import util.QrCodeUtils;

/**
 * Multi-select screen over the created-code history. It lets the user toggle rows, collect or
 * un-collect them, export them to CSV, or delete them. When IS_COLLECT is set, only collected
 * items (collect 1) are listed.
 */
public class HistoryCreateActivity extends BaseManagerActivity implements HistoryItemListener, View.OnClickListener {
    /**
     * Rows shown by the adapter; positions from onItemClick and SELECTED_POSITION index into this
     * list. In collect mode the initial empty list is filled in place; otherwise it is replaced by
     * the loaded list.
     */
    public ArrayList items = new ArrayList();
    public LinearLayoutManager layoutManager;
    public HistoryManager dataHelper;
    public RecyclerView rvHistory;
    public HistoryAdapter adapter;
    public ImageView ivClose;
    public TextView tvTitle;
    public ImageView ivSelectAll;
    public ImageView ivCollect;
    public TextView tvCollect;
    public ImageView ivExportCsv;
    public TextView tvExportCsv;
    public ImageView ivDelete;
    public TextView tvDelete;
    /**
     * Set by refreshSelection from a size comparison, and flipped by the select-all button before
     * it rebuilds selectedItems.
     */
    public boolean allSelected;
    /**
     * True when at least one selected item has collect 0; it decides which way the collect button
     * acts and which label it shows.
     */
    public boolean hasUncollected;
    /**
     * Per-position check flags. The same instance is assigned to adapter.selection, so the adapter
     * sees every flag written here.
     */
    public final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Holds the selected item objects taken from items, in the order they were selected; the CSV
     * serial numbers follow this order.
     */
    public final ArrayList selectedItems = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_scan);
        this.ivClose = findViewById(R.id.history_iv_close);
        this.tvTitle = findViewById(R.id.history_tv_title);
        this.ivSelectAll = findViewById(R.id.history_iv_select_all);
        this.rvHistory = findViewById(R.id.history_rv);
        this.ivCollect = findViewById(R.id.history_iv_collect);
        this.tvCollect = findViewById(R.id.history_tv_collect);
        this.ivExportCsv = findViewById(R.id.history_iv_export_csv);
        this.tvExportCsv = findViewById(R.id.history_tv_export_csv);
        this.ivDelete = findViewById(R.id.history_iv_delete);
        this.tvDelete = findViewById(R.id.history_tv_delete);
        Intent intent = getIntent();
        // Without IS_COLLECT the whole loaded list is used. With it, only items whose collect is 1
        // are copied, in load order.
        if (!intent.getBooleanExtra("IS_COLLECT", false)) {
            this.items = HistoryStore.getInstance(this).loadHistory();
        } else {
            ArrayList loadHistory = HistoryStore.getInstance(this).loadHistory();
            for (int i = 0; i < loadHistory.size(); i++) {
                if (((HistoryItem) loadHistory.get(i)).collect == 1) {
                    this.items.add(loadHistory.get(i));
                }
            }
        }
        if (this.dataHelper == null) {
            this.dataHelper = HistoryManager.getInstance(this);
        }
        if (this.layoutManager == null) {
            this.layoutManager = new LinearLayoutManager(this);
            this.layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.rvHistory.setLayoutManager(this.layoutManager);
        }
        if (this.adapter == null) {
            this.adapter = new HistoryAdapter(this, this.items, true);
            // SELECTED_POSITION indexes items as filtered above. -1 means nothing is preselected,
            // and any other value outside the list makes get throw. The flag is put into
            // checkedStates before the array is handed to the adapter, so it is already set when
            // the adapter is attached.
            int selectedPosition = getIntent().getIntExtra("SELECTED_POSITION", -1);
            if (selectedPosition != -1) {
                this.checkedStates.put(selectedPosition, true);
                this.selectedItems.add(this.items.get(selectedPosition));
            }
            this.adapter.selection = this.checkedStates;
            this.rvHistory.setAdapter(this.adapter);
            this.adapter.listener = this;
        }
        // At this point only an item passed through SELECTED_POSITION can be selected.
        // refreshSelection below repeats this scan and also sets the title and select-all icon.
        boolean uncollected = false;
        for (int index = 0; index < this.selectedItems.size(); index++) {
            if (((HistoryItem) this.selectedItems.get(index)).collect == 0) {
                uncollected = true;
            }
        }
        updateBottomBar(!this.selectedItems.isEmpty(), uncollected);
        refreshSelection();
        this.ivClose.setOnClickListener(this);
        this.ivSelectAll.setOnClickListener(this);
        this.ivCollect.setOnClickListener(this);
        this.ivExportCsv.setOnClickListener(this);
        this.ivDelete.setOnClickListener(this);
    }

    @Override
    public final void onItemClick(int position, HistoryViewHolder viewHolder) {
        viewHolder.checkBox.toggle();
        this.checkedStates.put(position, viewHolder.checkBox.isChecked());
        if (viewHolder.checkBox.isChecked()) {
            this.selectedItems.add(this.items.get(position));
        } else {
            this.selectedItems.remove(this.items.get(position));
        }
        refreshSelection();
    }

    @Override
    public final void onItemLongClick(int i) {
    }

    @Override
    public final void onItemMenuClick(int i, View view) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.history_iv_close) {
            finish();
        } else if (view.getId() == R.id.history_iv_select_all) {
            // Select-all is a toggle. selectedItems is emptied first and, when turning on,
            // refilled with every item in list order, which resets the CSV serial order to the
            // display order.
            this.allSelected = !this.allSelected;
            this.selectedItems.clear();
            if (this.allSelected) {
                this.adapter.selectAll(true);
                this.selectedItems.addAll(this.items);
            } else {
                this.adapter.selectAll(false);
            }
            refreshSelection();
        } else if (view.getId() == R.id.history_iv_collect) {
            // The direction is fixed once from hasUncollected. If any selected item has collect 0,
            // every such item becomes 1; otherwise all are 1 and each becomes 0. For example,
            // selected values 1 and 0 end as 1 and 1, while 1 and 1 end as 0 and 0. Only items
            // whose value changes are written through updateHistory.
            boolean toCollect = this.hasUncollected;
            for (int i = 0; i < this.selectedItems.size(); i++) {
                HistoryItem historyItem = (HistoryItem) this.selectedItems.get(i);
                if (toCollect) {
                    if (historyItem.collect == 0) {
                        historyItem.collect = 1;
                        HistoryStore.getInstance(this).updateHistory(historyItem.id, historyItem);
                    }
                } else if (historyItem.collect == 1) {
                    historyItem.collect = 0;
                    HistoryStore.getInstance(this).updateHistory(historyItem.id, historyItem);
                }
            }
            // Needs at least one entry in dataHelper, since get(0) throws on an empty list. This
            // entry's scanChanged is passed back unchanged and the last argument is 1.
            HistoryEntry historyEntry = (HistoryEntry) this.dataHelper.getEntries().get(0);
            ActivityNavigator.updateEntry(historyEntry, this.dataHelper, historyEntry.scanChanged, 1);
            // The screen closes after collecting in either direction.
            Toast.makeText(getApplicationContext(), toCollect ? getString(R.string.collected) : getString(R.string.cancel_collect), Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.getId() == R.id.history_iv_export_csv) {
            // s is shown in the success message. The activity closes only when writeLines returns true;
            // otherwise it stays open with the selection kept.
            String s = CsvHelper.newExportPath();
            // The first line is the header, holding three quoted localized titles joined by
            // commas.
            ArrayList arrayList = new ArrayList();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\"");
            stringBuilder.append(getString(R.string.serial_number));
            stringBuilder.append("\",\"");
            stringBuilder.append(getString(R.string.create_content));
            stringBuilder.append("\",\"");
            stringBuilder.append(getString(R.string.create_time));
            stringBuilder.append("\"");
            arrayList.add(stringBuilder.toString());
            for (int index = 0; index < this.selectedItems.size(); index++) {
                HistoryItem selectedItem = (HistoryItem) this.selectedItems.get(index);
                String content = selectedItem.generateContent;
                String time = selectedItem.time;
                // Content falls back in order: generateContent, then the text decoded from the
                // image at generateQrCodePath, then content.
                if (TextUtils.isEmpty(content)) {
                    content = QrCodeUtils.decodeContent(selectedItem.generateQrCodePath);
                    if (TextUtils.isEmpty(content)) {
                        content = selectedItem.content;
                    }
                }
                // Each row is the serial, content and time, each in quotes and joined by commas.
                // For index 0, content He said "hi" and time T, the line is "1","He said
                // ""hi""","T". A null content is written as the text null by String.valueOf.
                stringBuilder = new StringBuilder();
                stringBuilder.append("\"");
                stringBuilder.append(index + 1);
                stringBuilder.append("\",\"");
                // Quotes inside a quoted CSV field are doubled
                stringBuilder.append(String.valueOf(content).replace("\"", "\"\""));
                stringBuilder.append("\",\"");
                stringBuilder.append(time);
                stringBuilder.append("\"");
                arrayList.add(stringBuilder.toString());
            }
            // The header line is always present, so the file gets at least one line even with no
            // selection.
            if (CsvHelper.writeLines(s, arrayList)) {
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.export_success), new Object[]{s}), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.export_fail), Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.history_iv_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.history_delete_dialog_message);
            // The ok button hands this activity and 0 to DialogClickListener. Cancel has no
            // listener and only closes the dialog, and taps outside the dialog do not dismiss it.
            builder.setPositiveButton(R.string.ok, new DialogClickListener(this, 0));
            builder.setNegativeButton(R.string.cancel, null);
            Dialog create = builder.create();
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
    }

    /**
     * isEnabled turns all three bottom actions on or off together. isCollect is read only on the
     * enabled path: true shows the collect label with a tinted icon, and false shows the
     * cancel-collect label, the collected icon and the accent color. The disabled path leaves the
     * collect label's text as it was.
     */
    public final void updateBottomBar(boolean isEnabled, boolean isCollect) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_collect, null);
        Drawable csvDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_csv, null);
        Drawable deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_delete, null);
        if (isEnabled) {
            // setEnabled is called only when the state actually changes.
            if (!this.ivCollect.isEnabled()) {
                this.ivCollect.setEnabled(true);
            }
            if (isCollect) {
                this.tvCollect.setText(R.string.collect);
            } else {
                this.tvCollect.setText(R.string.cancel_collect);
            }
            if (isCollect) {
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.btn_clickable));
                this.ivCollect.setImageDrawable(drawable);
            } else {
                this.ivCollect.setImageResource(R.drawable.bottombar_ic_collected);
            }
            this.tvCollect.setTextColor(isCollect ? getResources().getColor(R.color.btn_clickable) : getResources().getColor(R.color.colorAccent));
            if (!this.ivExportCsv.isEnabled()) {
                this.ivExportCsv.setEnabled(true);
            }
            DrawableCompat.setTint(csvDrawable, getResources().getColor(R.color.btn_clickable));
            this.ivExportCsv.setImageDrawable(csvDrawable);
            this.tvExportCsv.setTextColor(getResources().getColor(R.color.btn_clickable));
            if (!this.ivDelete.isEnabled()) {
                this.ivDelete.setEnabled(true);
            }
            DrawableCompat.setTint(deleteDrawable, getResources().getColor(R.color.btn_clickable));
            this.ivDelete.setImageDrawable(deleteDrawable);
            this.tvDelete.setTextColor(getResources().getColor(R.color.btn_clickable));
            return;
        }
        // Disabled path: all three icons and labels take the btn_enable_click color.
        if (this.ivCollect.isEnabled()) {
            this.ivCollect.setEnabled(false);
        }
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.btn_enable_click));
        this.ivCollect.setImageDrawable(drawable);
        this.tvCollect.setTextColor(getResources().getColor(R.color.btn_enable_click));
        if (this.ivExportCsv.isEnabled()) {
            this.ivExportCsv.setEnabled(false);
        }
        DrawableCompat.setTint(csvDrawable, getResources().getColor(R.color.btn_enable_click));
        this.ivExportCsv.setImageDrawable(csvDrawable);
        this.tvExportCsv.setTextColor(getResources().getColor(R.color.btn_enable_click));
        if (this.ivDelete.isEnabled()) {
            this.ivDelete.setEnabled(false);
        }
        DrawableCompat.setTint(deleteDrawable, getResources().getColor(R.color.btn_enable_click));
        this.ivDelete.setImageDrawable(deleteDrawable);
        this.tvDelete.setTextColor(getResources().getColor(R.color.btn_enable_click));
    }

    /**
     * Recomputes hasUncollected and allSelected from selectedItems, then updates the title,
     * select-all icon and bottom bar. allSelected compares sizes only, so an empty list with
     * nothing selected counts as all selected and shows the selected icon.
     */
    public final void refreshSelection() {
        int i;
        boolean anyUncollected = false;
        for (i = 0; i < this.selectedItems.size(); i++) {
            if (((HistoryItem) this.selectedItems.get(i)).collect == 0) {
                anyUncollected = true;
            }
        }
        this.allSelected = this.items.size() == this.selectedItems.size();
        this.hasUncollected = anyUncollected;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.history_delete_select));
        stringBuilder.append("(");
        stringBuilder.append(this.selectedItems.size());
        stringBuilder.append(")");
        // The title is the history_delete_select text followed by the count in parentheses; three
        // selected items add (3).
        this.tvTitle.setText(stringBuilder.toString());
        this.ivSelectAll.setImageResource(this.allSelected ? R.drawable.history_ic_selected : R.drawable.history_ic_select);
        // i is reused as a flag: 1 when something is selected, else 0.
        i = !this.selectedItems.isEmpty() ? 1 : 0;
        updateBottomBar(i != 0, this.hasUncollected);
    }
}
