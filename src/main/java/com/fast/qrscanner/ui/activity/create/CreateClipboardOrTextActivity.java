/*
 * Collects free text for a Clipboard or Text QR code and hands it on when the finish button is
 * tapped. onCreate reads the logoType extra to choose the icon and label. It binds the input box
 * to its character counter and clear button. For Clipboard, it posts a paste task to the decor
 * view, so the task runs only after onCreate has returned. onClick either closes the screen or
 * passes the text and type to ActivityNavigator.finishInput.
 */
package com.fast.qrscanner.ui.activity.create;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import helpers.ClipboardPasteRunnable;
import helpers.EditTextHelper;
import util.ActivityNavigator;

public class CreateClipboardOrTextActivity extends BaseManagerActivity implements View.OnClickListener {
    public TextView titleText;
    public ImageView logoImage;
    public TextView logoText;
    public LinearLayout inputBoxLayout;
    public TextView inputIntroText;
    public ImageView backButton;
    public ImageView finishButton;
    public ImageView deleteContentButton;
    public EditText inputEditText;
    public TextView numberText;
    /**
     * The logoType extra as received; it stays null when the caller sent none.
     */
    public String logoType = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);


        titleText = (TextView) findViewById(R.id.tv_title);
        logoImage = (ImageView) findViewById(R.id.create_iv_logo);
        logoText = (TextView) findViewById(R.id.create_tv_logo);
        inputBoxLayout = (LinearLayout) findViewById(R.id.create_ll_et_box);
        inputIntroText = (TextView) findViewById(R.id.create_tv_intro_et_box);
        backButton = (ImageView) findViewById(R.id.iv_back);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        deleteContentButton = (ImageView) findViewById(R.id.create_iv_delete_et_box_content);
        inputEditText = (EditText) findViewById(R.id.create_et_box);
        numberText = (TextView) findViewById(R.id.create_tv_et_box_number);


        titleText.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);
        inputBoxLayout.setVisibility(View.VISIBLE);
        inputIntroText.setVisibility(View.GONE);


        Intent intent = getIntent();
        logoType = intent.getStringExtra("logoType");
        // Any non-null value other than Clipboard gets the Text icon and label; a null value keeps
        // whatever the layout shows.
        if (logoType != null) {
            if (logoType.equals("Clipboard")) {
                logoImage.setImageResource(R.drawable.create_ic_clipboard);
                logoText.setText(R.string.clipboard);
            } else {
                logoImage.setImageResource(R.drawable.create_ic_text);
                logoText.setText(R.string.text);
            }
        }

        // The same alternating counter as the other screens: a stored 0 becomes 1 with
        // loadBannerAd, a stored 1 becomes 0 with loadBannerAdWithLifecycle.
        SharedPreferences bannerSPF = prefs;
        int showBannerNumber = bannerSPF.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            bannerSPF.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            bannerSPF.edit().putInt("show_banner_number", ++showBannerNumber).apply();
            loadBannerAd();
        }

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The input box is bound to this activity; the clear button, the counter below and the
        // clipboard paste all act on this same box.
        ActivityNavigator.bindInput(inputEditText, this);
        ActivityNavigator.bindClearButton(inputEditText, deleteContentButton);


        EditTextHelper.bindCharCounter(inputEditText, numberText);
        // Without the logoType extra there is no clipboard paste.
        if ("Clipboard".equals(logoType)) {
            EditText et = inputEditText;
            getWindow().getDecorView().post(new ClipboardPasteRunnable(this, et));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            // The typed text and logoType are handed to finishInput; without the extra the code
            // is stored as Text.
            ActivityNavigator.finishInput(this,this,inputEditText,logoType == null ? "Text" : logoType);
        }
    }

}
