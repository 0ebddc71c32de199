/*
 * Shows the entered barcode contents as a styled list and saves them as one image plus a
 * create-history record. onCreate reads either a single string or a string array from the intent
 * and fills contents. It also builds two twelve-entry palettes and three ColorAdapter lists, whose
 * codes 0, 1 and 2 select background, foreground and text. Through the callbacks, onColorsChanged
 * receives the swatch views, onColorSelected applies a color to GeneratedBarcodeAdapter and
 * redraws, and onColorRemoved opens a custom picker. Save renders every row off screen, stacks the
 * rows into one bitmap, writes it through QrCodeUtils and inserts a createHistory row.
 */
package com.fast.qrscanner.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.barcode.ColorAdapter;
import app.barcode.ColorCallback;
import app.barcode.GeneratedBarcodeAdapter;
import app.barcode.GeneratedBarcodeViewHolder;
import app.cache.HistoryStore;
import callback.ColorSelectListener;
import config.DialogConfig;
import colorpicker.ColorPickerDialog;
import history.HistoryEntry;
import history.HistoryManager;
import listener.ColumnLayoutManager;
import util.ActivityNavigator;
import util.QrCodeUtils;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import net.fenvaro.android.xmlparser.feedback.SpaceItemDecoration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditBarcodeActivity extends BaseManagerActivity implements ColorCallback,
        View.OnClickListener {

    public String[] barcodeData;
    public RecyclerView contentRecycler;
    public GeneratedBarcodeAdapter barcodeAdapter;
    /**
     * In the array path this holds only non-empty entries, as filled in onCreate; it feeds the
     * list adapter and is joined into the saved text.
     */
    public final ArrayList<String> contents = new ArrayList<>();

    public final ArrayList<Integer> palette = new ArrayList<>();
    public final ArrayList<Integer> bgPalette = new ArrayList<>();
    /**
     * barcodeColor, backgroundColor and textColor hold the current choices and are pushed into the
     * list adapter each time one changes.
     */
    public int barcodeColor;
    public RecyclerView fgRecycler;
    public RecyclerView bgRecycler;
    public RecyclerView textColorRecycler;
    public ArrayList<ImageView> textViews = new ArrayList<>();
    public ArrayList<ImageView> fgViews = new ArrayList<>();
    public ArrayList<ImageView> bgViews = new ArrayList<>();
    public ColorAdapter fgAdapter;
    public ColorAdapter bgAdapter;
    public ColorAdapter textAdapter;
    public int backgroundColor;
    public int textColor;
    public ImageView ivShowContent;
    public ImageView ivBack;
    public ImageView ivSave;
    public String barcodeType;
    public String lookCodeData;

    @Override
    public final void onColorsChanged(int i, ArrayList views) {
        if (i == 0) {
            bgViews = views;
        } else if (i == 1) {
            fgViews = views;
        } else {
            textViews = views;
        }
    }

    @Override
    public final void onColorSelected(int color, int position) {
        if (position == 0) {
            backgroundColor = color;
            highlightBackground(color, true);
            barcodeAdapter.backgroundColor = backgroundColor;
            barcodeAdapter.notifyDataSetChanged();
        } else if (position == 1) {
            barcodeColor = color;
            highlightForeground(color, true);
            barcodeAdapter.barcodeColor = barcodeColor;
            barcodeAdapter.notifyDataSetChanged();
        } else {
            textColor = color;
            highlightText(color, true);
            barcodeAdapter.textColor = textColor;
            barcodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onColorRemoved(int position) {
        int currentColor;
        DialogConfig config = new DialogConfig();
        config.color = getResources().getColor(R.color.colorAccent);
        if (position == 0) {
            currentColor = backgroundColor;
        } else if (position == 1) {
            currentColor = barcodeColor;
        } else {
            currentColor = textColor;
        }
        ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor, config);
        ColorSelectListener listener = new ColorSelectListener(position, 5, this);
        dialog.listener = listener;
        dialog.initViews();
        dialog.initListeners();
        dialog.show();
    }

    /**
     * Swatch views line up with palette by index, so only the view whose palette entry equals the
     * new color gets the select icon and every other view is cleared. Picking #3A87FD marks view
     * 2; a custom color found in no entry, or isSelected false, clears them all.
     */
    public final void highlightForeground(int newColor, boolean isSelected) {
        for (int idx = 0; idx < fgViews.size(); idx++) {
            if (newColor == palette.get(idx) && isSelected) {
                fgViews.get(idx).setImageResource(R.drawable.ic_edit_ic_select_fg);
            } else {
                fgViews.get(idx).setImageDrawable(null);
            }
        }
    }

    /**
     * Same index matching as the foreground swatches, but against bgPalette and with the
     * background select icon.
     */
    public final void highlightBackground(int newColor, boolean isSelected) {
        for (int idx = 0; idx < bgViews.size(); idx++) {
            if (newColor == bgPalette.get(idx) && isSelected) {
                bgViews.get(idx).setImageResource(R.drawable.ic_edit_ic_select_bg);
            } else {
                bgViews.get(idx).setImageDrawable(null);
            }
        }
    }

    /**
     * Matches against the same palette list the foreground swatches use.
     */
    public final void highlightText(int newColor, boolean isSelected) {
        for (int idx = 0; idx < textViews.size(); idx++) {
            if (newColor == palette.get(idx) && isSelected) {
                textViews.get(idx).setImageResource(R.drawable.ic_edit_ic_select_fg);
            } else {
                textViews.get(idx).setImageDrawable(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_barcode_iv_back) {
            finish();

        } else if (v.getId() == R.id.edit_barcode_iv_sure_save) {
            // Render every item of the list into one bitmap, stacked vertically
            Bitmap bitmapContent = null;
            RecyclerView recyclerView = contentRecycler;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                Paint paint = new Paint();
                // maxMemory is in bytes, so this gives kilobytes, and one eighth of that becomes
                // the cache limit.
                int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                int cacheSize = maxMemory / 8;

                LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);

                int totalHeight = 0;
                int maxWidth = 0;
                for (int position = 0; position < itemCount; position++) {
                    // A fresh holder is created and bound for each position instead of reading
                    // on-screen children, so rows scrolled out of view are rendered too.
                    GeneratedBarcodeViewHolder holder = (GeneratedBarcodeViewHolder)
                            adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
                    adapter.bindViewHolder(holder, position);

                    // Width is forced to exactly 200 dp and height is left unspecified, so each
                    // row takes its natural height at a fixed width; measure and layout must both
                    // run before the drawing cache can be built.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(
                            ActivityNavigator.dpToPx(this, 200.0F), View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    View itemView = holder.contentLayout;
                    itemView.measure(widthSpec, heightSpec);
                    itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());

                    itemView.setDrawingCacheEnabled(true);
                    itemView.buildDrawingCache();
                    Bitmap drawingCache = itemView.getDrawingCache();
                    if (drawingCache != null) {
                        bitmapCache.put(String.valueOf(position), drawingCache);
                    }

                    // Heights add up to the bitmap height; for example, rows of 400, 380 and 420
                    // px give 1200 px. Every row is measured at the same exact width, so the width
                    // of the last one is used.
                    totalHeight += itemView.getMeasuredHeight();
                    maxWidth = itemView.getMeasuredWidth();
                }

                bitmapContent = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapContent);
                // A new ARGB_8888 bitmap starts transparent; it is filled only when the list
                // background is a plain color.
                Drawable bgDrawable = recyclerView.getBackground();
                if (bgDrawable instanceof ColorDrawable) {
                    canvas.drawColor(((ColorDrawable) bgDrawable).getColor());
                }

                int leftPos = 0;
                int topPos = 0;
                for (int position = 0; position < itemCount; position++) {
                    Bitmap drawingCache = bitmapCache.get(String.valueOf(position));
                    // A row without a drawing cache was left out above.
                    if (drawingCache == null) {
                        continue;
                    }
                    // Rows are drawn one under another at x 0, each shifted down by the heights of
                    // those before it, and each cached bitmap is recycled once drawn.
                    canvas.drawBitmap(drawingCache, leftPos, topPos, paint);
                    topPos += drawingCache.getHeight();
                    drawingCache.recycle();
                }
            }

            StringBuilder builder = new StringBuilder();
            // The first entry is taken as it is, and each later non-empty entry follows after a
            // newline, so the entries a, empty and b become a, newline, b.
            for (int idx = 0; idx < contents.size(); idx++) {
                if (idx == 0) {
                    builder = new StringBuilder(contents.get(idx));
                } else {
                    if (!TextUtils.isEmpty(contents.get(idx))) {
                        builder.append("\n").append(contents.get(idx));
                    }
                }
            }
            String generatedContent = builder.toString();

            String code = barcodeType;
            String path;
            Boolean isEan13 = Boolean.FALSE;

            // The returned file path is the value stored in the row's generateQrCodePath column.
            String saveFilePath = QrCodeUtils.saveBitmap(
                    EditBarcodeActivity.this, bitmapContent, isEan13);

            path = saveFilePath;
            // The time is stored as text in the default locale's short date and time format.
            String date = DateFormat
                    .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(System.currentTimeMillis()));
            HistoryStore appDatabase = HistoryStore.getInstance(this);
            ContentValues values = new ContentValues();
            // These column names must match the createHistory table that the insert below writes
            // to.
            values.put("type", code);
            values.put("content", generatedContent);
            values.put("generateQrCodePath", path);
            values.put("time", date);
            values.put("des", (String) null);
            // Inserted with collect 0; below, the create-history flag is set.
            values.put("collect", Integer.valueOf(0));
            values.put("generateContent", generatedContent);
            ((SQLiteDatabase) appDatabase.value).insert("createHistory", null, values);

            HistoryManager historyManager = HistoryManager.getInstance(this);
            HistoryEntry entity = (HistoryEntry) historyManager.getEntries().get(0);
            ActivityNavigator.updateEntry(entity, historyManager, entity.scanChanged, 1);

            Intent intent = new Intent(EditBarcodeActivity.this,
                        SavedSuccessfullyActivity.class);
            intent.putExtra("isSave", true);
            ActivityNavigator.navigate(this, intent);

        } else if (v.getId() == R.id.edit_barcode_iv_show_content) {
            // The button's selected state mirrors whether text is shown under each barcode;
            // onCreate starts it selected, and each click flips showText, the icon and the state
            // together.
            if (ivShowContent.isSelected()) {
                barcodeAdapter.showText = false;
                barcodeAdapter.notifyDataSetChanged();
                ivShowContent.setImageResource(R.drawable.list_ic_select);
                ivShowContent.setSelected(false);
            } else {
                barcodeAdapter.showText = true;
                barcodeAdapter.notifyDataSetChanged();
                ivShowContent.setImageResource(R.drawable.list_ic_selected);
                ivShowContent.setSelected(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_barcode);
        ivBack = (ImageView) findViewById(R.id.edit_barcode_iv_back);
        ivSave = (ImageView) findViewById(R.id.edit_barcode_iv_sure_save);
        contentRecycler =
                (RecyclerView) findViewById(R.id.edit_barcode_recycler_view_generated_content);
        fgRecycler = (RecyclerView) findViewById(R.id.edit_barcode_recycler_view_fg);
        bgRecycler = (RecyclerView) findViewById(R.id.edit_barcode_recycler_view_bg);
        ivShowContent = (ImageView) findViewById(R.id.edit_barcode_iv_show_content);
        textColorRecycler = (RecyclerView) findViewById(R.id.edit_barcode_recycler_view_text_color);
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber+1).apply();
            loadBannerAd();
        }

        // is_look_code decides the type of the extra: a single string when true, or the ten-slot
        // array from CreateBarCodeActivity when false.
        if (getIntent().getBooleanExtra("is_look_code", false)) {
            lookCodeData = getIntent().getStringExtra("generated_barcode_data");
        } else {
            barcodeData = getIntent().getStringArrayExtra("generated_barcode_data");
        }
        barcodeType = getIntent().getStringExtra("barcode_type");
        ivShowContent.setSelected(true);
        if (getIntent().getBooleanExtra("is_look_code", false)) {
            contents.add(lookCodeData);
        } else {
            String[] values;
            int count;
            int index;
            values = barcodeData;
            count = values.length;

            // Null and empty slots are skipped, so the array's unused slots never become rows;
            // with three filled slots, contents ends up with three entries.
            for (index = 0; index < count; index++) {
                String val = values[index];
                if (!TextUtils.isEmpty(val)) {
                    contents.add(val);
                }
            }
        }

        // Index 0 of each palette holds a drawable resource id rather than a color, and the twelve
        // entries line up with the swatch views by index. The defaults below take index 1: #141414
        // for bars and text, and #ffffff for the background.
        palette.add(R.drawable.edit_img_color_custom);
        palette.add(Color.parseColor("#141414"));
        palette.add(Color.parseColor("#3A87FD"));
        palette.add(Color.parseColor("#5E30EB"));
        palette.add(Color.parseColor("#BE38F3"));
        palette.add(Color.parseColor("#E63B7A"));
        palette.add(Color.parseColor("#FFAB01"));
        palette.add(Color.parseColor("#C4BC00"));
        palette.add(Color.parseColor("#9BA50E"));
        palette.add(Color.parseColor("#4E7A27"));
        palette.add(Color.parseColor("#E22400"));
        palette.add(Color.parseColor("#004D65"));

        bgPalette.add(R.drawable.edit_img_color_custom);
        bgPalette.add(Color.parseColor("#ffffff"));
        bgPalette.add(Color.parseColor("#A7C6FF"));
        bgPalette.add(Color.parseColor("#D8C9FE"));
        bgPalette.add(Color.parseColor("#F8C9D9"));
        bgPalette.add(Color.parseColor("#FFCFCC"));
        bgPalette.add(Color.parseColor("#FED9A8"));
        bgPalette.add(Color.parseColor("#CDE8B5"));
        bgPalette.add(Color.parseColor("#F1F7B7"));
        bgPalette.add(Color.parseColor("#FDE4A8"));
        bgPalette.add(Color.parseColor("#FFB5AF"));
        bgPalette.add(Color.parseColor("#93E3FC"));

        barcodeColor = palette.get(1);
        backgroundColor = bgPalette.get(1);
        textColor = palette.get(1);

        contentRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        barcodeAdapter = new GeneratedBarcodeAdapter(
                this, EditBarcodeActivity.this, contents, barcodeType);
        contentRecycler.setAdapter(barcodeAdapter);
        // Keep at most 10 recycled views of type 0
        if (contentRecycler.getRecycledViewPool() != null) {
            contentRecycler.getRecycledViewPool().setMaxRecycledViews(0, 10);
        }

        int spanCount = ActivityNavigator.getSpanCount(this);
        fgRecycler.setLayoutManager(new ColumnLayoutManager(spanCount, 0));
        // The foreground and text adapters share the same palette list, so highlightForeground and
        // highlightText compare against the same entries. The third argument, 1, 0 or 2, matches
        // the codes the color callbacks branch on.
        fgAdapter = new ColorAdapter(this, palette, 1);
        fgRecycler.setAdapter(fgAdapter);
        fgRecycler.addItemDecoration(new SpaceItemDecoration(this));
        fgAdapter.listener = this;

        bgRecycler.setLayoutManager(new ColumnLayoutManager(spanCount, 1));
        bgAdapter = new ColorAdapter(this, bgPalette, 0);
        bgRecycler.setAdapter(bgAdapter);
        bgRecycler.addItemDecoration(new SpaceItemDecoration(this));
        bgAdapter.listener = this;

        textColorRecycler.setLayoutManager(new ColumnLayoutManager(spanCount, 2));
        textAdapter = new ColorAdapter(this, palette, 2);
        textColorRecycler.setAdapter(textAdapter);
        textColorRecycler.addItemDecoration(new SpaceItemDecoration(this));
        textAdapter.listener = this;
        ivBack.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivShowContent.setOnClickListener(this);
    }
}
