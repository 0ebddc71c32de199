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

import helper.EditTextHelper;

/**
 * Bottom-sheet screen for a WhatsApp QR code built from a phone number and a message.
 */
public class CreateWhatsappActivity extends BaseManagerActivity implements View.OnClickListener {

    public TextView titleText, titleLabel;
    public TextView toolbarLabel;
    public ImageView logoImage;
    public LinearLayout bottomLayout;
    public TextView hintText;
    public ImageView backButton, confirmButton;
    public EditText phoneInput;
    public EditText messageInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_sheet);

        LinearLayout container = findViewById(R.id.sheetContainer);
        titleText = findViewById(R.id.sheetTitle);
        toolbarLabel = findViewById(R.id.sheetTitleToolbar);
        logoImage = findViewById(R.id.sheetLogo);
        titleLabel = findViewById(R.id.sheetTitleBottom);
        bottomLayout = findViewById(R.id.sheetWhatsapp);
        hintText = findViewById(R.id.sheetHintText);
        backButton = findViewById(R.id.sheetBackButton);
        confirmButton = findViewById(R.id.sheetConfirmButton);
        phoneInput = findViewById(R.id.whatsappPhoneInput);
        messageInput = findViewById(R.id.whatsappMessageInput);

        confirmButton.setVisibility(View.VISIBLE);
        toolbarLabel.setVisibility(View.VISIBLE);

        titleText.setText(R.string.create_whatsapp_title);
        logoImage.setImageResource(R.drawable.ic_whatsapp);
        titleLabel.setText(R.string.create_whatsapp_title);

        bottomLayout.setVisibility(View.VISIBLE);
        // The title string fills the format placeholder in create_whatsapp_hint.
        hintText.setText(String.format(getString(R.string.create_whatsapp_hint), getString(R.string.create_whatsapp_title)));

        initBaseView();

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The text listener is attached to the message field only.
        EditTextHelper.setTextListener(messageInput, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sheetBackButton:
                finish();
                break;

            case R.id.sheetConfirmButton:
                String originText = messageInput.getText().toString();
                String originText1 = phoneInput.getText().toString();
                String iconTxt = "WhatsApp";
                // The message is checked first, so when both fields are blank only the no-content
                // toast shows. Only plain spaces count as blank.
                if (originText.replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else if (originText1.replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                } else {
                    String desText = getString(com.qr.barcode.scannerlibrary.R.string.whatsapp_qr_code_format) + originText + originText1;
                    String originCont = "+" + originText + originText1;
                    // "WhatsApp" is passed as the icon key, along with the payload and the
                    // "+"-prefixed combined text.
                    ImageLoader.startGenerateQr(this, this, desText, iconTxt, originCont, CreateGenerateQrCodeActivity.class);
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
