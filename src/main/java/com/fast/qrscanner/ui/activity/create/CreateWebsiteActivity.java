package com.fast.qrscanner.ui.activity.create;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import util.ActivityNavigator;

/**
 * 创建自定义URL点分二维码
 */
public class CreateWebsiteActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * onClick reads httpsTv's label as the scheme a tap should produce, and flips the label after
     * each switch.
     */
    public TextView titleTv, logoTv, urlIntroTv, httpsTv, wwwTv, comTv;
    public ImageView logoImg, backImg, finishImg, deleteInputImg;
    public EditText inputEt;
    public LinearLayout urlEntranceLl, fastInputLl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create screens share this layout; initData turns on only the parts this screen
        // needs.
        setContentView(R.layout.activity_create_common_qr_code);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        backImg = findViewById(R.id.iv_back);
        finishImg = findViewById(R.id.iv_finish);
        deleteInputImg = findViewById(R.id.create_iv_delete_content_website);
        logoImg = findViewById(R.id.create_iv_logo);
        httpsTv = findViewById(R.id.create_website_tv_https);
        wwwTv = findViewById(R.id.create_website_tv_www);
        comTv = findViewById(R.id.create_website_tv_com);
        logoTv = findViewById(R.id.create_tv_logo);
        inputEt = findViewById(R.id.create_et_input_content_website);
        titleTv = findViewById(R.id.tv_title);
        urlEntranceLl = findViewById(R.id.create_ll_et_website);
        urlIntroTv = findViewById(R.id.create_tv_intro_et_website);
        fastInputLl = findViewById(R.id.create_ll_website_fast_input);
    }

    private void initData() {
        finishImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        //设置logo
        logoImg.setImageResource(R.drawable.create_ic_url);
        logoTv.setText(R.string.website);
        //设置出入框
        urlEntranceLl.setVisibility(View.VISIBLE);
        urlIntroTv.setText(R.string.url);
        fastInputLl.setVisibility(View.VISIBLE);

        //控制展示广告
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber + 1).apply();
            loadBannerAd();
        }
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        finishImg.setOnClickListener(this);
        httpsTv.setOnClickListener(this);
        wwwTv.setOnClickListener(this);
        comTv.setOnClickListener(this);
        // The prefill lets the https chip's first branch upgrade the scheme in place.
        inputEt.setText("http://");
        ActivityNavigator.bindInput(inputEt, this);
        ActivityNavigator.bindClearButton(inputEt, deleteInputImg);
    }

    @Override
    public void onClick(View v) {
        // The text is read once before the branch, so each chip decides from the text as it was
        // before this tap.
        String currentContent = inputEt.getText().toString();
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            // The tick leaves the rest to ActivityNavigator.finishInput, passing this activity
            // twice and the "Website" label.
            ActivityNavigator.finishInput(this, this, inputEt, "Website");
        } else if (v.getId() == R.id.create_website_tv_https) {
            String httpsHint = httpsTv.getText().toString();
            if (currentContent.contains("http://") && httpsHint.equals("https://")) {
                inputEt.getText().insert(4, "s");
                httpsTv.setText("http://");
            } else if (currentContent.contains("https://") && httpsHint.equals("http://")) {
                inputEt.getText().delete(4, 5);
                httpsTv.setText("https://");
            } else {
                // With an empty field, the label's scheme is inserted at the cursor and the label
                // flips. Any other text that matches neither branch is left unchanged.
                if (currentContent.equals("")) {
                    int index = inputEt.getSelectionStart();
                    inputEt.getText().insert(index, httpsHint);
                    if (httpsHint.equals("https://")) {
                        httpsTv.setText("http://");
                    } else {
                        httpsTv.setText("https://");
                    }
                }
            }
        } else if (v.getId() == R.id.create_website_tv_www) {
            if (!currentContent.contains("www.")) {
                int index = inputEt.getSelectionStart();
                inputEt.getText().insert(index, "www.");
            }
        } else if (v.getId() == R.id.create_website_tv_com) {
            if (!currentContent.contains(".com")) {
                int index = inputEt.getSelectionStart();
                inputEt.getText().insert(index, ".com");
            }
        }
    }
}
