package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import codegen.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import helpers.EditTextHelper;

/**
 * Email form in which only the address is required. Subject and body may be empty.
 */
public class CreateEmailActivity extends BaseManagerActivity implements View.OnClickListener {

    public LinearLayout addressLayout, subjectLayout, bodyLayout;
    public TextView addressLabel, subjectLabel, bodyLabel, charCountText;
    public TextView titleText, subtitleText, labelText;
    public ImageView logoImage, backButton, doneButton, pasteButton;
    public EditText addressEdit, subjectEdit, bodyEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_done:
                {
                    EditText aText = addressEdit;
                    EditText sText = subjectEdit;
                    EditText bText = bodyEdit;

                    // Only spaces count as blank in the address check.
                    if (aText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_e_mail_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Subject and body emit their prefix and ';' even when empty. Example:
                        // address "a@b", subject empty, body "hi" gives
                        // msgFmt+"a@b;"+subFmt+";"+bodyFmt+"hi;;".
                        String stringBuilder = getString(R.string.email_msg_qr_code_format) + aText.getText().toString() + ';' +
                                getString(R.string.email_sub_qr_code_format) + sText.getText().toString() + ';' +
                                getString(R.string.email_body_qr_code_format) + bText.getText().toString() + ';' +
                                ';';
                        // "E_mail" is the type passed to the generator, with the address passed
                        // separately from the payload.
                        ImageLoader.generateFromContent(this, this, stringBuilder, "E_mail", aText.getText().toString(), CreateGenerateQrCodeActivity.class);
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_and_scan);

        final LinearLayout mainLayout = findViewById(R.id.page_content);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_subtitle);
        logoImage = findViewById(R.id.iv_logo);
        labelText = findViewById(R.id.tv_label);
        addressLayout = findViewById(R.id.mail_address_layout);
        addressLabel = findViewById(R.id.tv_mail_address_label);
        // The subject reuses the shared email_layout/et_email views, so subjectEdit is et_email.
        subjectLayout = findViewById(R.id.email_layout);
        subjectLabel = findViewById(R.id.tv_email_label);
        // The body reuses the generic input container and et_input, like the text and note fields
        // on the other screens.
        bodyLayout = findViewById(R.id.input_container);
        bodyLabel = findViewById(R.id.tv_input_label);
        charCountText = findViewById(R.id.tv_char_count);
        backButton = findViewById(R.id.iv_back);
        doneButton = findViewById(R.id.iv_done);
        pasteButton = findViewById(R.id.iv_paste);
        addressEdit = findViewById(R.id.et_mail_address);
        subjectEdit = findViewById(R.id.et_email);
        bodyEdit = findViewById(R.id.et_input);
        doneButton.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.create_e_mail);
        logoImage.setImageResource(R.drawable.ic_email);
        labelText.setText(R.string.create_e_mail);
        addressLayout.setVisibility(View.VISIBLE);
        addressEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addressLabel.setText(R.string.create_add_email);
        subjectLayout.setVisibility(View.VISIBLE);
        subjectLabel.setText(R.string.subject);
        subjectEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        bodyLayout.setVisibility(View.VISIBLE);
        bodyLabel.setText(R.string.body);

        setupStatusBar();

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The keyboard opens on the address, the only required field.
        EditTextHelper.showSoftInput(addressEdit, this);
        EditTextHelper.bindCharCounter(bodyEdit, charCountText);
        EditTextHelper.bindActionButton(bodyEdit, pasteButton);
        EditTextHelper.configureInput(bodyEdit);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
