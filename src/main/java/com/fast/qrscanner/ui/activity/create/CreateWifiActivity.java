/*
 * Builds a Wi-Fi QR code from a network name, a security mode and a password. The three mode chips
 * act as a single-choice group: clicking one selects it, deselects the other two and sets
 * modeContent. The third chip ("none") hides the password row, and the first two bring it back.
 * The eye icon toggles password visibility through showPasswordFlag. On the tick, the name and
 * (unless the mode is none) the password are checked for blank input; then a WIFI:T:…;S:…;P:…;;
 * string is built and sent with the name to EditQrCodeActivity under the type label "Wi-Fi".
 */
package com.fast.qrscanner.ui.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import helpers.EditTextHelper;

import util.ActivityNavigator;
import util.ResultParser;

/**
 * 创建点分二维码Wifi
 */
public class CreateWifiActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * True while the password is masked. An eye click shows the text when true and masks it when
     * false, flipping the flag each time.
     */
    public boolean showPasswordFlag;
    /**
     * Holds the mode written after T: in the code: "WPA", "WEP", or the localized none text. It
     * starts as WPA in initData.
     */
    public String modeContent;
    public TextView titleTv, logoTv, nameIntroTv, modeIntroTv, passwordIntroTv, modeOneTv, modeTwoTv, modeThreeTv;
    public ImageView logoImg, backImg, finishImg, showPasswordImg;
    public LinearLayout nameLl, modeLl, passwordLl;
    public EditText nameEt, passwordEt;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        backImg = findViewById(R.id.iv_back);
        finishImg = findViewById(R.id.iv_finish);
        showPasswordImg = findViewById(R.id.create_iv_show_password);
        logoImg = findViewById(R.id.create_iv_logo);
        modeOneTv = findViewById(R.id.create_tv_mode_one);
        modeTwoTv = findViewById(R.id.create_tv_mode_two);
        modeThreeTv = findViewById(R.id.create_tv_mode_three);
        logoTv = findViewById(R.id.create_tv_logo);
        nameEt = findViewById(R.id.create_et_input_content_one);
        passwordEt = findViewById(R.id.create_et_input_password);
        titleTv = findViewById(R.id.tv_title);
        nameLl = findViewById(R.id.create_ll_et_one);
        nameIntroTv = findViewById(R.id.create_tv_intro_et_one);
        modeLl = findViewById(R.id.create_ll_switch_mode);
        modeIntroTv = findViewById(R.id.create_tv_intro_mode);
        passwordLl = findViewById(R.id.create_ll_et_password);
        passwordIntroTv = findViewById(R.id.create_tv_intro_password);
    }

    private void initData() {
        finishImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        //设置logo
        logoImg.setImageResource(R.drawable.create_ic_wifi);
        logoTv.setText(R.string.wifi);
        nameLl.setVisibility(View.VISIBLE);
        nameIntroTv.setText(R.string.create_wifi_name);
        modeLl.setVisibility(View.VISIBLE);
        modeIntroTv.setVisibility(View.VISIBLE);
        modeIntroTv.setText(R.string.create_wifi_security_mode);
        modeOneTv.setText(R.string.wpa);
        modeTwoTv.setText(R.string.wep);
        modeThreeTv.setVisibility(View.VISIBLE);
        modeThreeTv.setText(R.string.none);
        passwordLl.setVisibility(View.VISIBLE);
        passwordIntroTv.setText(R.string.password);

        //控制展示广告
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        // A stored 1 resets the shared counter to 0 and loads the lifecycle banner; any other
        // value is incremented and loads the plain banner.
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber + 1).apply();
            loadBannerAd();
        }
        // These defaults set the starting state: password masked, first chip selected, and
        // modeContent set to WPA so the tick works without any chip click.
        showPasswordFlag = true;
        modeOneTv.setSelected(true);
        modeContent = "WPA";
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        finishImg.setOnClickListener(this);
        modeOneTv.setOnClickListener(this);
        modeTwoTv.setOnClickListener(this);
        modeThreeTv.setOnClickListener(this);
        ActivityNavigator.bindInput(nameEt, this);
        //设置显示密码按钮点击事件
        if (showPasswordImg.getVisibility() == View.VISIBLE) {
            showPasswordImg.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            //需判断mode种类及模式内容是否为空
            EditText nameEditText = nameEt;
            String mode = modeContent;
            EditText passwordEditText = passwordEt;

            // The name is validated first; a blank name stops here before the mode or password is
            // looked at.
            if (nameEditText.getText() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_wifi_name_null), Toast.LENGTH_SHORT).show();
            } else {
                String wifiName = EditTextHelper.trimmedText(nameEditText);
                if (TextUtils.isEmpty(wifiName)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_wifi_name_null), Toast.LENGTH_SHORT).show();
                } else {
                    String typeInBarcode;
                    // This branch is taken when modeContent equals the library's none string. The
                    // password field is skipped even if it holds text, and P: gets the library's
                    // create_wifi_no_password text instead.
                    if (mode.equals(getString(com.qr.barcode.scannerlibrary.R.string.none))) {
                        typeInBarcode = new StringBuilder("WIFI:T:").append(mode).append(";S:").append(ResultParser.escape(wifiName)).append(";P:").append(getString(com.qr.barcode.scannerlibrary.R.string.create_wifi_no_password)).append(";;").toString();
                    } else {
                        // The returns in this branch leave onClick before the navigation below,
                        // which needs typeInBarcode to be assigned.
                        if (passwordEditText.getText() == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_wifi_password_null), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            String wifiPassword = EditTextHelper.trimmedText(passwordEditText);
                            if (TextUtils.isEmpty(wifiPassword)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_wifi_password_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // The name and password both pass through ResultParser.escape
                                // before being placed between the field tags. For example, mode
                                // WPA gives WIFI:T:WPA;S:<escaped name>;P:<escaped password>;;.
                                typeInBarcode = new StringBuilder("WIFI:T:").append(mode).append(";S:").append(ResultParser.escape(wifiName)).append(";P:").append(ResultParser.escape(wifiPassword)).append(";;").toString();
                            }
                        }
                    }
                    Intent iEdit = new Intent(this, EditQrCodeActivity.class);
                    // item_content carries only the network name, so the password is not part of
                    // the readable value passed on.
                    iEdit.putExtra("item_content", wifiName);
                    iEdit.putExtra("generated_content", typeInBarcode);
                    iEdit.putExtra("qrcode_type", "Wi-Fi");
                    ActivityNavigator.navigate(this, iEdit);
                }
            }

        } else if (v.getId() == R.id.create_tv_mode_one) {
            // Clicking a chip that is already selected skips the selection update but still runs
            // the visibility check below.
            if (!modeOneTv.isSelected()) {
                modeOneTv.setSelected(true);
                modeTwoTv.setSelected(false);
                modeThreeTv.setSelected(false);
                modeContent = "WPA";
            }
            // This restores the password input, its label and the eye icon if the none mode had
            // hidden them.
            if (passwordEt.getVisibility() == View.GONE) {
                passwordEt.setVisibility(View.VISIBLE);
                passwordIntroTv.setVisibility(View.VISIBLE);
                showPasswordImg.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.create_tv_mode_two) {
            if (!modeTwoTv.isSelected()) {
                modeTwoTv.setSelected(true);
                modeOneTv.setSelected(false);
                modeThreeTv.setSelected(false);
                modeContent = "WEP";
            }
            if (passwordEt.getVisibility() == View.GONE) {
                passwordEt.setVisibility(View.VISIBLE);
                passwordIntroTv.setVisibility(View.VISIBLE);
                showPasswordImg.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.create_tv_mode_three) {
            if (!modeThreeTv.isSelected()) {
                modeThreeTv.setSelected(true);
                modeOneTv.setSelected(false);
                modeTwoTv.setSelected(false);
                // The value is the app resource's none text; the tick handler compares modeContent
                // with the library resource's none text to choose the no-password format.
                modeContent = getString(R.string.none);
            }
            // Hiding only changes visibility: the typed password stays in the field and comes back
            // if WPA or WEP is chosen again.
            if (passwordEt.getVisibility() == View.VISIBLE) {
                passwordEt.setVisibility(View.GONE);
                passwordIntroTv.setVisibility(View.GONE);
                showPasswordImg.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.create_iv_show_password) {
            // 切换后将EditText光标置于末尾
            if (showPasswordFlag) {
                passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // The icon follows the new state: ic_show_password once the text is visible,
                // ic_no_show_password once it is masked.
                showPasswordImg.setImageResource(R.drawable.ic_show_password);
                showPasswordFlag = false;
                passwordEt.setSelection(passwordEt.getText().length());
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordImg.setImageResource(R.drawable.ic_no_show_password);
                showPasswordFlag = true;
                passwordEt.setSelection(passwordEt.getText().length());
            }
        }
    }
}
