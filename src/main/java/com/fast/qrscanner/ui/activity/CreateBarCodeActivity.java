/*
 * Collects up to ten text rows for the one-dimensional barcode type named by the BARCODE extra and
 * forwards them to EditBarcodeActivity. onCreate sets the title from that type, builds a
 * single-column list backed by CreateBarcodeAdapter and starts with the finish button disabled.
 * The adapter gets this activity as its callback, and setFinishEnabled switches the button's state
 * and tint. The add button appends an empty row, scrolls it into view and posts a focus task, and
 * onDestroy empties the adapter's lists.
 */
package com.fast.qrscanner.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.barcode.CreateBarcodeAdapter;
import app.ui.listener.FocusLastEditTextTask;
import util.ActivityNavigator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

public class CreateBarCodeActivity extends BaseManagerActivity implements View.OnClickListener {
    public RecyclerView rvBarcode;
    public ImageView ivBack;
    public TextView tvTitle;
    public ImageView ivFinish;
    public ImageView ivAdd;
    public CreateBarcodeAdapter adapter;
    public String barcodeType;

    /**
     * Work happens only on a real change of state; the ic_finish drawable is mutated before
     * tinting, so the accent or cancel_text tint stays on this copy and is not shared with other
     * users of the same resource.
     */
    public final void setFinishEnabled(boolean enabled) {
        if (enabled) {
            if (!ivFinish.isEnabled()) {
                ivFinish.setEnabled(true);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_finish, null).mutate();
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorAccent));
                ivFinish.setImageDrawable(drawable);
            }
        } else if (ivFinish.isEnabled()) {
            ivFinish.setEnabled(false);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_finish, null).mutate();
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.cancel_text));
            ivFinish.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.iv_finish) {
            // The array has ten slots, the same cap the add button enforces; slots past the
            // current row count stay null, and EditBarcodeActivity drops null and empty entries.
            // With three rows, slots 0 to 2 are filled and 3 to 9 stay null.
            String[] generatedContent = new String[10];
            for (int i = 0; i < adapter.contents.size(); i++) {
                generatedContent[i] = (String) adapter.contents.get(i);
            }

            Intent intent = new Intent(CreateBarCodeActivity.this, EditBarcodeActivity.class);
            intent.putExtra("generated_barcode_data", generatedContent);
            // With is_look_code false, the receiving activity reads the data as a string array
            // rather than as a single string.
            intent.putExtra("is_look_code", false);
            intent.putExtra("barcode_type", barcodeType);
            ActivityNavigator.navigate(CreateBarCodeActivity.this, intent);

        } else if (v.getId() == R.id.create_barcode_iv_add) {
            // Content and title lists grow together by one empty entry each, so positions stay
            // paired; once the tenth row exists the add button is hidden.
            adapter.pendingAdd = true;
            adapter.contents.add("");
            adapter.titles.add("");
            adapter.notifyDataSetChanged();
            if (adapter.contents.size() == 10) {
                ivAdd.setVisibility(View.GONE);
            }

            // Bring the newly added row into view
            int lastItem = adapter.contents.size() - 1;
            int firstVisibleItem = rvBarcode.getChildLayoutPosition(rvBarcode.getChildAt(0));
            int lastVisibleItem =
                    rvBarcode.getChildLayoutPosition(rvBarcode.getChildAt(rvBarcode.getChildCount() - 1));

            // The new last index is compared with the layout positions of the first and last
            // attached children. Outside that range the list scrolls to it; inside it, the list
            // scrolls by the row's top so the row lands at the top edge. With rows 2 to 5 visible
            // and lastItem 4, idx is 2, and a child top of 300 px scrolls by 300.
            if (lastItem < firstVisibleItem) {
                rvBarcode.smoothScrollToPosition(lastItem);
            } else if (lastItem <= lastVisibleItem) {
                int idx = lastItem - firstVisibleItem;
                if (idx >= 0 && idx < rvBarcode.getChildCount()) {
                    View itemView = rvBarcode.getChildAt(idx);
                    int top = itemView.getTop();
                    rvBarcode.smoothScrollBy(0, top);
                }
            } else {
                rvBarcode.smoothScrollToPosition(lastItem);
            }

            // Posting to the view's queue makes the focus task run only after this click handler
            // has returned.
            rvBarcode.post(new FocusLastEditTextTask(this, 1));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_common_barcode);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        rvBarcode = (RecyclerView) findViewById(R.id.create_barcode_rv);
        ivAdd = (ImageView) findViewById(R.id.create_barcode_iv_add);

        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber+1).apply();
            loadBannerAd();
        }
        barcodeType = getIntent().getStringExtra("BARCODE");
        // Objects.equals tolerates a missing extra; a null or unlisted type leaves the title as
        // the layout set it.
        if (Objects.equals(barcodeType, "EAN8 code")) {
            tvTitle.setText(R.string.ean_8);
        } else if (Objects.equals(barcodeType, "EAN13")) {
            tvTitle.setText(R.string.ean_13);
        } else if (Objects.equals(barcodeType, "UPCCODE_A")) {
            tvTitle.setText(R.string.upc_a);
        } else if (Objects.equals(barcodeType, "UPCCODE_E")) {
            tvTitle.setText(R.string.upc_e);
        } else if (Objects.equals(barcodeType, "ITF14 code")) {
            tvTitle.setText(R.string.itf_14);
        } else if (Objects.equals(barcodeType, "CODABAR")) {
            tvTitle.setText(R.string.codabar);
        } else if (Objects.equals(barcodeType, "CODE39")) {
            tvTitle.setText(R.string.code_39);
        } else if (Objects.equals(barcodeType, "CODE93")) {
            tvTitle.setText(R.string.code_93);
        } else if (Objects.equals(barcodeType, "CODE128")) {
            tvTitle.setText(R.string.code_128);
        }

        setFinishEnabled(false);
        // A grid with one span lays the rows out as a single column.
        rvBarcode.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CreateBarcodeAdapter(
                this, CreateBarCodeActivity.this, barcodeType
        );
        rvBarcode.setAdapter(adapter);
        adapter.callback = this;

        rvBarcode.post(new FocusLastEditTextTask(this, 0));

        ivBack.setOnClickListener(this);
        ivFinish.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The lists are cleared and nulled after super.onDestroy; the null checks let this run
        // even when a list was never set.
        if (adapter != null) {
            if (adapter.contents != null) {
                adapter.contents.clear();
                adapter.contents = null;
            }
            if (adapter.selectedPositions != null) {
                adapter.selectedPositions.clear();
                adapter.selectedPositions = null;
            }
            if (adapter.titles != null) {
                adapter.titles.clear();
                adapter.titles = null;
            }
        }
    }
}
