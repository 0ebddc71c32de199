/*
 * Builds a WhatsApp QR code from a country code and a phone number. onCreate looks up the views,
 * then sets the texts and banner, then wires the listeners. Tapping the tick validates the two
 * fields in turn, showing a toast and stopping at the first one that is missing or blank after
 * trimming. Otherwise it opens EditQrCodeActivity with a display string, the text to encode and
 * the type label "WhatsApp".
 */
package com.fast.qrscanner.ui.activity.create;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 创建点分二维码WhatsApp
 */
public class CreateWhatsappActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * whatsappHintTv shows the create_whatsapp_hint template filled with the localized WhatsApp
     * name.
     */
    public TextView titleTv, logoTv, whatsappHintTv;
    public ImageView logoImg, backImg, finishImg;
    public LinearLayout whatsappLL;
    public EditText phoneNumEt, areaCodeEt;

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
        phoneNumEt = findViewById(R.id.create_whatsapp_et_input_phone_number);
        areaCodeEt = findViewById(R.id.create_whatsapp_et_area_code);
        logoImg = findViewById(R.id.create_iv_logo);
        logoTv = findViewById(R.id.create_tv_logo);
        titleTv = findViewById(R.id.tv_title);
        whatsappLL = findViewById(R.id.create_ll_whatsapp_content);
        whatsappHintTv = findViewById(R.id.create_tv_whatsapp_hint);
    }

    private void initData() {
        finishImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        //设置logo
        logoImg.setImageResource(R.drawable.create_ic_whatsapp);
        logoTv.setText(R.string.whatsapp);
        whatsappLL.setVisibility(View.VISIBLE);

        //设置提示语
        String whatsapp = getString(R.string.whatsapp);
        // String.format substitutes the whatsapp string into the create_whatsapp_hint template; if
        // the template has no format specifier, the argument is ignored.
        whatsappHintTv.setText(String.format(getString(R.string.create_whatsapp_hint), whatsapp));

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
        // Only the area-code field is passed to bindInput; the phone field gets no such binding
        // here.
        ActivityNavigator.bindInput(areaCodeEt, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            //输入手机区号的控件
            EditText areaCodeEditText = areaCodeEt;
            //输入手机号码的控件
            EditText phoneEditText = phoneNumEt;

            // The area code is checked before the phone number, so with both empty the user sees
            // only the no-content toast.
            if (areaCodeEditText.getText() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
            } else {
                // Because the text is trimmed, input of only spaces counts as empty and gets the
                // toast below.
                String areaCode = EditTextHelper.trimmedText(areaCodeEditText);
                if (TextUtils.isEmpty(areaCode)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else {
                    if (phoneEditText.getText() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    } else {
                        String phoneNumber = EditTextHelper.trimmedText(phoneEditText);
                        if (TextUtils.isEmpty(phoneNumber)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                        } else {
                            // generated_content is the library's WhatsApp format prefix followed
                            // by the digits with no separator, while item_content adds a leading
                            // "+". For example, area "44" and phone "7700900" give item_content
                            // "+447700900" and generated_content as the prefix plus "447700900".
                            String whatsappFormatHead = getString(com.qr.barcode.scannerlibrary.R.string.whatsapp_qr_code_format);
                            String contentBeforeEncode = whatsappFormatHead + areaCode + phoneNumber;
                            String currentContent = "+" + areaCode + phoneNumber;
                            // These three extras are what EditQrCodeActivity receives: a readable
                            // value, the exact text to encode, and the type label.
                            Intent iEdit = new Intent(this, EditQrCodeActivity.class);
                            iEdit.putExtra("item_content", currentContent);
                            iEdit.putExtra("generated_content", contentBeforeEncode);
                            iEdit.putExtra("qrcode_type", "WhatsApp");
                            ActivityNavigator.navigate(this, iEdit);
                        }
                    }
                }
            }
        }
    }
}
