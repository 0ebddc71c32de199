/*
 * Lets the user restyle a QR code built from the launching Intent's content and save it as an
 * image plus a creation-history row. onCreate reads the content, type and item text, renders a
 * first bitmap and hosts three editing fragments (background, logo, text) in a tabbed pager. The
 * public fields hold the shared style state (colours, caption, logo) that rendering and saving
 * read. Saving redraws that state into an off-screen layout, writes the bitmap to storage, inserts
 * a createHistory row, updates the first history entry and opens the success screen. Activity
 * results and permission results are relayed to every attached fragment.
 */
package com.fast.qrscanner.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeBgFragment;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;
import com.fast.qrscanner.ui.fragment.EditQrCodeTextFragment;
import com.fast.qrscanner.views.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import listener.ClickListenerAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.ui.listener.EditPagerAdapter;

import app.cache.HistoryStore;

import history.HistoryEntry;
import history.HistoryManager;

import listener.EditTextWatcher;

import util.ActivityNavigator;
import util.QrCodeUtils;

public class EditQrCodeActivity extends BaseManagerActivity implements View.OnClickListener {
    public ImageView backButton;
    public ImageView saveButton;
    public LinearLayout generatedQrCodeLayout;
    public ImageView qrCodeImage;
    public TextView descriptionText;

    public TextView hideKeyboardView;
    public LinearLayout settingLayout;
    public LinearLayout textEditLayout;
    public EditText textEditor;
    public ImageView clearTextButton;
    public ImageView cancelTextButton;
    public ImageView finishTextButton;
    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    /**
     * Pages are added in a fixed order: 0 background, 1 logo, 2 text. onClick's finish branch
     * relies on index 2 being the text fragment, and onCreate matches tab icons to the same
     * positions.
     */
    public final ArrayList fragments = new ArrayList();

    public String generatedContent;
    /**
     * Current rendered code. applyLogoAndRender replaces it, qrCodeImage shows it, the save step
     * copies it into the saved layout, and onDestroy recycles it.
     */
    public Bitmap qrCodeBitmap;

    /**
     * Colours used when the code is re-rendered with a logo. backgroundColor also fills the saved
     * layout, and descriptionColor tints the saved caption.
     */
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public int descriptionColor = Color.BLACK;

    /**
     * Caption for the saved image. While it is empty, the save step leaves the caption view as
     * inflated instead of showing it.
     */
    public String description = "";

    public String itemContent;
    public String originalText;
    public String qrCodeType;
    /**
     * Last logo passed to applyLogoAndRender; it is null until that method is first called.
     */
    public Bitmap originalLogoBitmap;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to each attached non-null fragment before the activity's own
        // handling, so a result for a request started from a fragment reaches that fragment.
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_qrcode_iv_back) {
            finish();

        } else if (v.getId() == R.id.edit_qrcode_iv_sure_save) {
            // A fresh save layout is inflated on each save. The saved image is therefore built
            // from the style fields, not copied from the on-screen preview views.
            View saveQrCodeLayout = View.inflate(this, R.layout.save_edit_qr_code_bmp_layout, null);
            LinearLayout generatedLayout = saveQrCodeLayout.findViewById(R.id.save_edit_qrcode_ll_generated_qrcode);
            ImageView qrCodeImageView = saveQrCodeLayout.findViewById(R.id.save_edit_qrcode_iv_generated_qrcode);
            TextView descriptionTextView = saveQrCodeLayout.findViewById(R.id.save_edit_qrcode_tv_des);
            generatedLayout.setBackgroundColor(backgroundColor);
            if (qrCodeBitmap != null) {
                qrCodeImageView.setImageBitmap(qrCodeBitmap);
            }

            if (!TextUtils.isEmpty(description)) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setTextColor(descriptionColor);
                descriptionTextView.setText(description);
            }

            // Render the save layout off-screen at the size of the on-screen preview
            int widthSpec = View.MeasureSpec.makeMeasureSpec(generatedQrCodeLayout.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(generatedQrCodeLayout.getHeight(), View.MeasureSpec.EXACTLY);
            // Both measure and layout must run before draw, because the inflated view is never
            // attached to a window and would otherwise have zero size.
            saveQrCodeLayout.measure(widthSpec, heightSpec);
            saveQrCodeLayout.layout(0, 0, saveQrCodeLayout.getMeasuredWidth(), saveQrCodeLayout.getMeasuredHeight());
            Bitmap saveBitmap = Bitmap.createBitmap(saveQrCodeLayout.getWidth(), saveQrCodeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(saveBitmap);
            saveQrCodeLayout.draw(canvas);

            String contentType = qrCodeType;
            String qrCodeContent = itemContent;
            String genContent = generatedContent;
            HistoryStore historyStore = HistoryStore.getInstance(this);
            // Writes the composed image with background and caption, not the bare qrCodeBitmap.
            // The returned path is stored in the history row.
            String saveQrCodePath = QrCodeUtils.saveBitmap(this, saveBitmap, Boolean.FALSE);
            // Short date and short time in the device's default locale, stored as text, so the
            // stored format follows the locale at save time.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            String saveDateTime = dateFormat.format(new Date(System.currentTimeMillis()));

            ContentValues contentValues = new ContentValues();
            contentValues.put("type", contentType);
            contentValues.put("content", qrCodeContent);
            contentValues.put("generateQrCodePath", saveQrCodePath);
            contentValues.put("time", saveDateTime);
            // Every new row stores des as null and collect as 0.
            contentValues.put("des", (String) null);
            contentValues.put("collect", 0);
            contentValues.put("generateContent", genContent);

            ((SQLiteDatabase) historyStore.value).insert("createHistory", null, contentValues);

            HistoryManager historyManager = HistoryManager.getInstance(this);
            // getEntries() always holds one entry. Its scan flag is kept and its create flag set.
            HistoryEntry entry = historyManager.getEntries().get(0);
            ActivityNavigator.updateEntry(entry, historyManager, entry.scanChanged, 1);

            // The success screen receives the generated content and the isSave flag, not the saved
            // file path.
            Intent saveSuccessIntent = new Intent(this, SavedSuccessfullyActivity.class);
            saveSuccessIntent.putExtra("isSave", true);
            saveSuccessIntent.putExtra("generated_content", genContent);
            ActivityNavigator.navigate(this, saveSuccessIntent);

        } else if (v.getId() == R.id.edit_qrcode_iv_et_cancel) {
            // Cancel discards the edit by restoring originalText into the editor, then swaps the
            // text panel back for the settings panel.
            textEditor.setText(originalText);

            if (textEditLayout.getVisibility() == View.VISIBLE) {
                textEditLayout.setVisibility(View.GONE);
            }

            if (settingLayout.getVisibility() == View.GONE) {
                settingLayout.setVisibility(View.VISIBLE);
            }

            ActivityNavigator.hideSoftKeyboard(textEditor);
            // Focus moves to hideKeyboardView so that textEditor no longer holds it once the
            // keyboard is hidden.
            hideKeyboardView.requestFocus();

        } else if (v.getId() == R.id.edit_qrcode_iv_et_finish) {
            // Finish copies the editor text into the text fragment's own input field. Index 2 must
            // be the EditQrCodeTextFragment added in onCreate, or this cast throws
            // ClassCastException.
            EditQrCodeTextFragment textFragment = (EditQrCodeTextFragment) fragments.get(2);
            String text = textEditor.getText().toString();
            textFragment.inputText.setText(text);

            if (textEditLayout.getVisibility() == View.VISIBLE) {
                textEditLayout.setVisibility(View.GONE);
            }

            if (settingLayout.getVisibility() == View.GONE) {
                settingLayout.setVisibility(View.VISIBLE);
            }

            ActivityNavigator.hideSoftKeyboard(textEditor);
            hideKeyboardView.requestFocus();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_qrcode);
        this.backButton = (ImageView)this.findViewById(R.id.edit_qrcode_iv_back);
        this.saveButton = (ImageView)this.findViewById(R.id.edit_qrcode_iv_sure_save);
        this.generatedQrCodeLayout = (LinearLayout)this.findViewById(R.id.edit_qrcode_ll_generated_qrcode);
        this.qrCodeImage = (ImageView)this.findViewById(R.id.edit_qrcode_iv_generated_qrcode);
        this.descriptionText = (TextView)this.findViewById(R.id.edit_qrcode_tv_des);

        this.hideKeyboardView = (TextView)this.findViewById(R.id.edit_qrcode_tv_config_hidden_soft_keyboard);
        this.settingLayout = (LinearLayout)this.findViewById(R.id.edit_qrcode_ll_setting);
        this.textEditLayout = (LinearLayout)this.findViewById(R.id.edit_qrcode_ll_et_text);
        this.textEditor = (EditText)this.findViewById(R.id.edit_qrcode_et_text);
        this.clearTextButton = (ImageView)this.findViewById(R.id.edit_qrcode_iv_et_clear);
        this.cancelTextButton = (ImageView)this.findViewById(R.id.edit_qrcode_iv_et_cancel);
        this.finishTextButton = (ImageView)this.findViewById(R.id.edit_qrcode_iv_et_finish);
        this.tabLayout = (TabLayout)this.findViewById(R.id.edit_qrcode_tab_layout);
        this.viewPager = (NoScrollViewPager)this.findViewById(R.id.edit_qrcode_view_page);
        // Alternate between the two banner loading modes on each visit
        int showBannerNumber = this.prefs.getInt("show_banner_number", 0);
        // A stored counter of 0 becomes 1 and uses loadBannerAd; a counter of 1 resets to 0 and
        // uses loadBannerAdWithLifecycle. Any other value, such as 5, also takes the else branch
        // and is stored as 6.
        if (showBannerNumber == 1) {
            this.prefs.edit().putInt("show_banner_number", 0).apply();
            this.loadBannerAdWithLifecycle();
        } else {
            this.prefs.edit().putInt("show_banner_number", showBannerNumber + 1).apply();
            this.loadBannerAd();
        }

        this.itemContent = this.getIntent().getStringExtra("item_content");
        this.generatedContent = this.getIntent().getStringExtra("generated_content");
        this.qrCodeType = this.getIntent().getStringExtra("qrcode_type");
        // Renders the plain code from generated_content. When this returns null, a toast is shown
        // and finish() is requested, but onCreate still runs the setup below before the activity
        // closes.
        this.qrCodeBitmap = QrCodeUtils.createCodeBitmap("QR code", this.generatedContent);
        if (this.qrCodeBitmap != null) {
            this.qrCodeImage.setImageBitmap(this.qrCodeBitmap);
        } else {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.generate_barcode_failed), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        // Added in the order the tab drawables below are listed (colour, sign, text), so tab i
        // gets the icon at drawables index i.
        this.fragments.add(new EditQrCodeBgFragment());
        this.fragments.add(new EditQrCodeLogoFragment());
        this.fragments.add(new EditQrCodeTextFragment());
        ArrayList drawables = new ArrayList();
        Drawable colorDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.edit_color_selector, null);
        drawables.add(colorDrawable);
        Drawable signDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.edit_sign_selector, null);
        drawables.add(signDrawable);
        Drawable textDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.edit_text_selector, null);
        drawables.add(textDrawable);
        this.viewPager.setNoScroll(false);
        // A limit of 2 keeps two pages on each side of the current one alive, so none of the three
        // fragments is destroyed while switching tabs.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new EditPagerAdapter(this, this.getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter, which is why the icons and sizes
        // can only be applied in the loop that follows.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Margin and icon size are given in dp and converted to pixels through dpToPx at each use.
        byte startPadding = 10;
        byte iconSize = 24;

        for (int i = 0; i < drawables.size(); ++i) {

            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            // getTabAt(i) returns null when there are fewer tabs than drawables. That tab is then left
            // without an icon.
            if (tab != null) {
                // Set the tab icon and refresh the tab views
                tab.setIcon((Drawable)drawables.get(i));

                LinearLayout.LayoutParams tabViewParams = (LinearLayout.LayoutParams)tab.view.getLayoutParams();
                tabViewParams.setMarginStart(ActivityNavigator.dpToPx(this, startPadding));
                tabViewParams.setMarginEnd(ActivityNavigator.dpToPx(this, startPadding));
                tab.view.setLayoutParams(tabViewParams);
                // Child 0 of the tab view is treated as the icon view and must carry LinearLayout
                // params. It is forced to a 24dp square.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)tab.view.getChildAt(0).getLayoutParams();
                imageParams.width = ActivityNavigator.dpToPx(this, iconSize);
                imageParams.height = ActivityNavigator.dpToPx(this, iconSize);
                tab.view.getChildAt(0).setLayoutParams(imageParams);
            }
        }

        // Opening with focus on the hidden view keeps textEditor unfocused when the screen
        // appears.
        this.hideKeyboardView.requestFocus();

        // Sets the clear button's starting visibility from the editor's text. INVISIBLE still
        // keeps its space in the layout.
        if (TextUtils.isEmpty(this.textEditor.getText().toString())) {
            this.clearTextButton.setVisibility(View.INVISIBLE);
        } else {
            this.clearTextButton.setVisibility(View.VISIBLE);
        }

        this.clearTextButton.setOnClickListener(new ClickListenerAdapter(this, 1));

        this.textEditor.addTextChangedListener(new EditTextWatcher(this, 2));

        this.backButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.cancelTextButton.setOnClickListener(this);
        this.finishTextButton.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The bitmap cannot be drawn after recycle, so the field is nulled together with it.
        if (this.qrCodeBitmap != null) {
            this.qrCodeBitmap.recycle();
            this.qrCodeBitmap = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike onActivityResult, the activity handles the permission result first, and only then
        // does each non-null fragment receive it.
        Iterator iterator = this.getSupportFragmentManager().getFragments().iterator();

        while(iterator.hasNext()) {
            Fragment fragment = (Fragment)iterator.next();
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Regenerates the code with the current foregroundColor and backgroundColor plus the given
     * logo. If generation returns null, qrCodeBitmap becomes null while qrCodeImage keeps the
     * previous image, and a later save then sets no code image on the saved layout.
     */
    public final void applyLogoAndRender(Bitmap logoBitmap) {
        originalLogoBitmap = logoBitmap;
        Bitmap newQrBitmap = QrCodeUtils.createQrCodeWithLogo(generatedContent, foregroundColor, backgroundColor, logoBitmap);
        qrCodeBitmap = newQrBitmap;
        if (qrCodeBitmap != null) {
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        }
    }
}
