/*
 * Shows scan records loaded through ScanHelper in a RecyclerView, narrowed to records with collect
 * 1 when IS_COLLECT is set. The adapter shares this activity's checkedStates array. Row taps and
 * the select-all toggle update checkedStates and selectedItems together, and each then calls
 * refreshSelection. refreshSelection recounts the title, sets allSelected and hasUncollected, and
 * switches the bottom bar on or off. Collect writes changed records through updateRecord and
 * closes the screen, CSV export writes each selected record's content and time, and delete shows a
 * confirmation dialog.
 */
package com.fast.qrscanner.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import app.scan.ScanHelper;
import app.ui.listener.DialogClickListener;

import records.ScanItem;
import app.scan.ScanRecord;

import history.HistoryManager;
import history.HistoryEntry;

import util.ActivityNavigator;

/**
 * Multi-select screen over the scan history. It lets the user toggle rows, collect or un-collect
 * them, export them to CSV, or delete them. When IS_COLLECT is set, only records with
 * collect 1 are listed.
 */
public class HistoryScanActivity extends BaseManagerActivity implements HistoryItemListener, View.OnClickListener {
    /**
     * Records shown by the adapter; tap positions and SELECTED_POSITION index into this list. In
     * collect mode the initial empty list is filled in place; otherwise it is replaced by the
     * loaded list.
     */
    public ArrayList items = new ArrayList();
    public HistoryManager dataHelper;
    public LinearLayoutManager layoutManager;
    public HistoryAdapter adapter;
    public RecyclerView rvHistory;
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
     * Written by refreshSelection as a size comparison, and flipped by select-all before
     * selectedItems is rebuilt.
     */
    public boolean allSelected;
    /**
     * True when some selected record has collect 0. It picks whether the collect button collects
     * or un-collects.
     */
    public boolean hasUncollected;
    /**
     * Per-position check flags; the same instance becomes adapter.selection, so both sides see the
     * same flags.
     */
    public final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Selected record objects in selection order; CSV serial numbers are assigned in this order.
     */
    public final ArrayList selectedItems = new ArrayList();

    @Override
    public final void onItemMenuClick(int i, View view) {
    }

    @Override
    public final void onItemLongClick(int i) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // i is the counter for the uncollected scan that runs after the adapter is set up.
        int i = 0;
        super.onCreate(bundle);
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
        // Without IS_COLLECT every loaded record is shown. With it, records are kept in load order
        // only when collect is 1.
        if (!intent.getBooleanExtra("IS_COLLECT", false)) {
            this.items = ScanHelper.getDatabase(this).loadHistory();
        } else {
            ArrayList loadHistory = ScanHelper.getDatabase(this).loadHistory();
            for (int index = 0; index < loadHistory.size(); index++) {
                // Each loaded element is cast to ScanRecord and held as ScanItem for the collect
                // check.
                ScanItem scanItem = (ScanRecord) loadHistory.get(index);
                if (scanItem.collect == 1) {
                    this.items.add(scanItem);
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
            // SELECTED_POSITION indexes items after filtering. -1 means nothing is preselected,
            // and any other value outside the list makes get throw. The flag is stored before
            // checkedStates is given to the adapter.
            int selectedPosition = getIntent().getIntExtra("SELECTED_POSITION", -1);
            if (selectedPosition != -1) {
                this.checkedStates.put(selectedPosition, true);
                this.selectedItems.add(this.items.get(selectedPosition));
            }
            this.adapter.selection = this.checkedStates;
            this.rvHistory.setAdapter(this.adapter);
            this.adapter.listener = this;
        }
        // Only a record preselected through SELECTED_POSITION can be in selectedItems here.
        // refreshSelection below runs the same scan and also sets the title and select-all icon.
        boolean uncollected = false;
        while (i < this.selectedItems.size()) {
            if (((ScanRecord) this.selectedItems.get(i)).collect == 0) {
                uncollected = true;
            }
            i++;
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
    public final void onItemClick(int position, HistoryViewHolder historyViewHolder) {
        historyViewHolder.checkBox.toggle();
        this.checkedStates.put(position, historyViewHolder.checkBox.isChecked());
        if (historyViewHolder.checkBox.isChecked()) {
            this.selectedItems.add(this.items.get(position));
        } else {
            this.selectedItems.remove(this.items.get(position));
        }
        refreshSelection();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.history_iv_close) {
            finish();
        } else if (view.getId() == R.id.history_iv_select_all) {
            // Select-all clears selectedItems, then, when switched on, adds every record in
            // display order, so later CSV serials follow the list order.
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
            // The direction is decided once from hasUncollected. If any selected record has
            // collect 0, all such records become 1; otherwise every selected record is 1 and
            // becomes 0. For example, values 0, 0 and 1 end as 1, 1 and 1, while 1 and 1 end as 0
            // and 0. Only changed records are saved with updateRecord.
            boolean toCollect = this.hasUncollected;
            for (int i = 0; i < this.selectedItems.size(); i++) {
                ScanRecord scanRecord = (ScanRecord) this.selectedItems.get(i);
                if (toCollect) {
                    if (scanRecord.collect == 0) {
                        scanRecord.collect = 1;
                        ScanHelper.getDatabase(this).updateRecord(scanRecord.id, scanRecord);
                    }
                } else if (scanRecord.collect == 1) {
                    scanRecord.collect = 0;
                    ScanHelper.getDatabase(this).updateRecord(scanRecord.id, scanRecord);
                }
            }
            // Needs at least one entry in dataHelper, since get(0) throws on an empty list. Here
            // the first argument is 1 and the entry's createChanged is passed back unchanged.
            HistoryEntry historyEntry = (HistoryEntry) this.dataHelper.getEntries().get(0);
            ActivityNavigator.updateEntry(historyEntry, this.dataHelper, 1, historyEntry.createChanged);
            // The screen closes after collecting in either direction.
            Toast.makeText(getApplicationContext(), toCollect ? getString(R.string.collected) : getString(R.string.cancel_collect), Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.getId() == R.id.history_iv_export_csv) {
            // s is shown in the success message. The activity closes only when writeLines returns true;
            // otherwise the selection is kept for another try.
            String s = CsvHelper.newExportPath();
            // The header line holds three quoted localized column titles joined by commas.
            ArrayList arrayList = new ArrayList();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\"");
            stringBuilder.append(getString(R.string.serial_number));
            stringBuilder.append("\",\"");
            stringBuilder.append(getString(R.string.scan_content));
            stringBuilder.append("\",\"");
            stringBuilder.append(getString(R.string.scan_time));
            stringBuilder.append("\"");
            arrayList.add(stringBuilder.toString());
            for (int i = 0; i < this.selectedItems.size(); i++) {
                ScanItem scanItem = (ScanRecord) this.selectedItems.get(i);
                // Scan rows use content directly, with no fallback; a null content becomes the
                // text null through String.valueOf.
                String content = scanItem.content;
                String time = scanItem.time;
                // The row holds the quoted serial, content and time. For example, i 2, content a"b
                // and time T give "3","a""b","T".
                stringBuilder = new StringBuilder();
                stringBuilder.append("\"");
                stringBuilder.append(i + 1);
                stringBuilder.append("\",\"");
                // Quotes inside a quoted CSV field are doubled
                stringBuilder.append(String.valueOf(content).replace("\"", "\"\""));
                stringBuilder.append("\",\"");
                stringBuilder.append(time);
                stringBuilder.append("\"");
                arrayList.add(stringBuilder.toString());
            }
            // The header is always added, so the file has at least one line even when nothing is
            // selected.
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
            // The ok button passes this activity and 1 to DialogClickListener. Cancel only closes
            // the dialog, and outside taps do not dismiss it.
            builder.setPositiveButton(R.string.ok, new DialogClickListener(this, 1));
            builder.setNegativeButton(R.string.cancel, null);
            Dialog create = builder.create();
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
    }

    /**
     * isEnabled switches all three bottom actions on or off together. isCollect matters only when enabled, where
     * it picks the collect label, icon and text color. When disabled, the collect label keeps its
     * last text.
     */
    public final void updateBottomBar(boolean isEnabled, boolean isCollect) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_collect, null);
        Drawable csvDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_csv, null);
        Drawable deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bottombar_ic_delete, null);
        if (isEnabled) {
            if (!this.ivCollect.isEnabled()) {
                this.ivCollect.setEnabled(true);
            }
            // The label reads collect when some selected record is uncollected, and cancel-collect
            // when all are collected.
            if (isCollect) {
                this.tvCollect.setText(R.string.collect);
            } else {
                this.tvCollect.setText(R.string.cancel_collect);
            }
            if (isCollect) {
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.btn_clickable));
                this.ivCollect.setImageDrawable(drawable);
            } else {
                // The collected icon is set from its resource without a tint, unlike the other
                // bottom icons.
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
        // Disabled path: all three actions are turned off and drawn in the btn_enable_click color.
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
     * Recounts hasUncollected and allSelected from selectedItems, then redraws the title, the
     * select-all icon and the bottom bar. Because allSelected compares sizes only, an empty list
     * with no selection counts as all selected.
     */
    public final void refreshSelection() {
        int i;
        boolean anyUncollected = false;
        for (i = 0; i < this.selectedItems.size(); i++) {
            if (((ScanRecord) this.selectedItems.get(i)).collect == 0) {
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
        // The title is the history_delete_select text plus the count in parentheses, so two
        // selected records add (2).
        this.tvTitle.setText(stringBuilder.toString());
        this.ivSelectAll.setImageResource(this.allSelected ? R.drawable.history_ic_selected : R.drawable.history_ic_select);
        // i now serves as a flag: 1 when the selection is non-empty, else 0.
        i = !this.selectedItems.isEmpty() ? 1 : 0;
        updateBottomBar(i != 0, this.hasUncollected);
    }
}
