/*
 * Builds a WhatsApp QR code from an area-code field and a phone-number field on the shared create
 * layout. onCreate fills in the title, the logo and a hint formatted with the WhatsApp title, then
 * opens the keyboard. onClick checks both fields and joins them into the encoded content and a
 * "+"-prefixed display number, which are passed with CreateGenerateQrCodeActivity.class to
 * ImageLoader.generateFromContent.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import generator.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import helpers.EditTextHelper;

public class CreateWhatsappActivity extends BaseManagerActivity implements View.OnClickListener {

    public TextView titleText, titleLabel;
    public TextView toolbarLabel;
    public ImageView logoImage;
    public LinearLayout bottomLayout;
    public TextView hintText;
    public ImageView backButton, confirmButton;
    public EditText phoneInput;
    public EditText areaCodeInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        toolbarLabel = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        titleLabel = findViewById(R.id.create_tv_logo);
        bottomLayout = findViewById(R.id.create_ll_whatsapp_content);
        hintText = findViewById(R.id.create_tv_whatsapp_hint);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.iv_finish);
        phoneInput = findViewById(R.id.create_whatsapp_et_input_phone_number);
        areaCodeInput = findViewById(R.id.create_whatsapp_et_area_code);

        confirmButton.setVisibility(View.VISIBLE);
        toolbarLabel.setVisibility(View.VISIBLE);

        titleText.setText(R.string.create_whatsapp_title);
        logoImage.setImageResource(R.drawable.ic_whatsapp);
        titleLabel.setText(R.string.create_whatsapp_title);

        bottomLayout.setVisibility(View.VISIBLE);
        // The hint resource is a format string whose argument is the WhatsApp title, so the
        // service name comes only from the title resource.
        hintText.setText(String.format(getString(R.string.create_whatsapp_hint), getString(R.string.create_whatsapp_title)));

        initStatusBar();

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The keyboard opens on the area code field (areaCodeInput).
        EditTextHelper.showSoftInput(areaCodeInput, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_finish:
                String areaCode = areaCodeInput.getText().toString();
                String phoneNumber = phoneInput.getText().toString();
                String iconKey = "WhatsApp";
                // The area code (areaCodeInput) is checked first, so when both fields are blank only
                // the no-content toast shows. Only plain spaces count as blank.
                if (areaCode.replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The two parts are joined with no separator. For example, area code "44" and
                    // number "7700900" give the format string + "447700900" as content and
                    // "+447700900" as the display text. Spaces typed inside either field are kept.
                    String content = getString(com.qr.barcode.scannerlibrary.R.string.whatsapp_qr_code_format) + areaCode + phoneNumber;
                    String fullNumber = "+" + areaCode + phoneNumber;
                    ImageLoader.generateFromContent(this, this, content, iconKey, fullNumber, CreateGenerateQrCodeActivity.class);
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
