/*
 * Builds an email payload from an address, a subject and a body on the shared create layout.
 * onCreate shows the three rows used, sets their labels and input types, and binds the counter and
 * action button to the body box. On the done button the address must be non-empty. The three
 * values are then joined after their format prefixes, each ended by ';' plus one final ';'. The
 * result goes to ImageLoader.generateFromContent with the icon key "E_mail" and
 * CreateGenerateQrCodeActivity as the result screen.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.text.InputType;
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
            case R.id.iv_finish:
                {
                    EditText aText = addressEdit;
                    EditText sText = subjectEdit;
                    EditText bText = bodyEdit;

                    // Only spaces are removed before the empty check; subject and body may be
                    // empty.
                    if (aText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_e_mail_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Values are inserted as typed, without ResultParser.escape. Example:
                        // address "to", subject "Hi" and an empty body give
                        // msgFmt+"to;"+subFmt+"Hi;"+bodyFmt+";;".
                        String stringBuilder = getString(R.string.email_msg_qr_code_format) + aText.getText().toString() + ';' +
                                getString(R.string.email_sub_qr_code_format) + sText.getText().toString() + ';' +
                                getString(R.string.email_body_qr_code_format) + bText.getText().toString() + ';' +
                                ';';
                        // The raw address is passed as its own argument beside the payload.
                        ImageLoader.generateFromContent(this, this, stringBuilder, "E_mail", aText.getText().toString(), CreateGenerateQrCodeActivity.class);
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        labelText = findViewById(R.id.create_tv_logo);
        addressLayout = findViewById(R.id.create_ll_et_one);
        addressLabel = findViewById(R.id.create_tv_intro_et_one);
        // The subject reuses the third shared row, so subjectEdit is create_et_input_content_three.
        subjectLayout = findViewById(R.id.create_ll_et_three);
        subjectLabel = findViewById(R.id.create_tv_intro_et_three);
        // The body reuses the generic text box (create_et_box), like the text and note fields
        // on the other screens.
        bodyLayout = findViewById(R.id.create_ll_et_box);
        bodyLabel = findViewById(R.id.create_tv_intro_et_box);
        charCountText = findViewById(R.id.create_tv_et_box_number);
        backButton = findViewById(R.id.iv_back);
        doneButton = findViewById(R.id.iv_finish);
        pasteButton = findViewById(R.id.create_iv_delete_et_box_content);
        addressEdit = findViewById(R.id.create_et_input_content_one);
        subjectEdit = findViewById(R.id.create_et_input_content_three);
        bodyEdit = findViewById(R.id.create_et_box);
        doneButton.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.create_e_mail);
        logoImage.setImageResource(R.drawable.ic_email);
        labelText.setText(R.string.create_e_mail);
        // This screen turns on the first row, the third row and the box, leaving the second row as
        // the layout defines it.
        addressLayout.setVisibility(View.VISIBLE);
        addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addressLabel.setText(R.string.create_add_email);
        subjectLayout.setVisibility(View.VISIBLE);
        subjectLabel.setText(R.string.subject);
        subjectEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        bodyLayout.setVisibility(View.VISIBLE);
        bodyLabel.setText(R.string.body);

        initStatusBar();

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The keyboard opens on the address field, the only field that is validated.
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
