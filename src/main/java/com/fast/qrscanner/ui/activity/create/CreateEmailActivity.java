/*
 * Builds the text of an e-mail QR code from one form and hands it to the QR editing screen.
 * onCreate inflates the shared create layout, shows the address, subject and body sections, and
 * wires the listeners. onClick reads the three fields when the finish icon is tapped. The address
 * is the only required field. Subject and body fall back to "" so their separators are still
 * written. Each opening of the screen also advances a banner counter in prefs that decides which
 * banner loader runs.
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

public class CreateEmailActivity extends BaseManagerActivity implements View.OnClickListener {
    public TextView titleView;
    public ImageView logoImage;
    public TextView logoLabel;
    public LinearLayout inputOneLayout;
    public TextView inputOneIntro;
    public LinearLayout inputThreeLayout;
    public TextView inputThreeIntro;
    public LinearLayout inputBoxLayout;
    public TextView inputBoxIntro;
    public TextView inputBoxNumber;
    public ImageView backButton;
    public ImageView finishButton;
    public ImageView deleteButton;
    /**
     * Address field; it is the only input that must be non-empty before a code is built.
     */
    public EditText inputOne;
    public EditText inputThree;
    /**
     * Body field, optional; its character count is shown in inputBoxNumber and deleteButton clears
     * it.
     */
    public EditText inputBox;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_finish) {
            EditText inputOne = this.inputOne;
            EditText inputThree = this.inputThree;
            EditText editBox = this.inputBox;
            // A null Editable and a blank trimmed address both end with the same toast, and
            // nothing is navigated to.
            if (inputOne.getText() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_e_mail_null), Toast.LENGTH_SHORT).show();
            } else {
                String inputOneString = EditTextHelper.trimmedText(inputOne);
                if (TextUtils.isEmpty(inputOneString)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_e_mail_null), Toast.LENGTH_SHORT).show();
                } else {
                    // Subject and body turn null or empty trimmed text into "", so the builder
                    // below never appends null.
                    String editInputThreeString;
                    if (inputThree.getText() != null) {
                        editInputThreeString = EditTextHelper.trimmedText(inputThree);
                        if (TextUtils.isEmpty(editInputThreeString)) {
                            editInputThreeString = "";
                        }
                    } else {
                        editInputThreeString = "";
                    }
                    String editBoxString;
                    if (editBox.getText() != null) {
                        editBoxString = EditTextHelper.trimmedText(editBox);
                        if (TextUtils.isEmpty(editBoxString)) {
                            editBoxString = "";
                        }
                    } else {
                        editBoxString = "";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getString(com.qr.barcode.scannerlibrary.R.string.email_msg_qr_code_format));
                    stringBuilder.append(ResultParser.escape(inputOneString));
                    stringBuilder.append(";");
                    stringBuilder.append(getString(com.qr.barcode.scannerlibrary.R.string.email_sub_qr_code_format));
                    stringBuilder.append(ResultParser.escape(editInputThreeString));
                    stringBuilder.append(";");
                    stringBuilder.append(getString(com.qr.barcode.scannerlibrary.R.string.email_body_qr_code_format));
                    stringBuilder.append(ResultParser.escape(editBoxString));
                    stringBuilder.append(";;");
                    String generatedContent = stringBuilder.toString();
                    Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                    // item_content carries the unescaped trimmed address, while generated_content
                    // carries the full encoded string; qrcode_type is always "E_mail".
                    toEditQrCodeIntent.putExtra("item_content", inputOneString);
                    toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                    toEditQrCodeIntent.putExtra("qrcode_type", "E_mail");
                    ActivityNavigator.navigate(this, toEditQrCodeIntent);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the other create screens, so only the sections this form needs
        // are made visible below.
        setContentView(R.layout.activity_create_common_qr_code);
        titleView = findViewById(R.id.tv_title);
        logoImage = findViewById(R.id.create_iv_logo);
        logoLabel = findViewById(R.id.create_tv_logo);
        inputOneLayout = findViewById(R.id.create_ll_et_one);
        inputOneIntro = findViewById(R.id.create_tv_intro_et_one);

        inputThreeLayout = findViewById(R.id.create_ll_et_three);
        inputThreeIntro = findViewById(R.id.create_tv_intro_et_three);

        inputBoxLayout = findViewById(R.id.create_ll_et_box);
        inputBoxIntro = findViewById(R.id.create_tv_intro_et_box);
        inputBoxNumber = findViewById(R.id.create_tv_et_box_number);

        backButton = findViewById(R.id.iv_back);
        finishButton = findViewById(R.id.iv_finish);
        deleteButton = findViewById(R.id.create_iv_delete_et_box_content);

        inputOne = findViewById(R.id.create_et_input_content_one);
        inputThree = findViewById(R.id.create_et_input_content_three);
        inputBox = findViewById(R.id.create_et_box);

        finishButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        logoImage.setImageResource(R.drawable.create_ic_mail);
        logoLabel.setText(R.string.e_mail);
        inputOneLayout.setVisibility(View.VISIBLE);
        inputOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputOneIntro.setText(R.string.email_address);
        inputThreeLayout.setVisibility(View.VISIBLE);
        inputThreeIntro.setText(R.string.subject_colon);
        inputThree.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        inputBoxLayout.setVisibility(View.VISIBLE);
        inputBoxIntro.setText(R.string.content_colon);

        // show_banner_number switches the banner loader between openings. A stored 1 is reset to 0
        // and loadBannerAdWithLifecycle runs. Any other value is stored as value + 1 and
        // loadBannerAd runs, so 0 gives 1 and then 1 gives 0. A value above 1, e.g. 3, keeps
        // growing and only loadBannerAd runs. The other create screens read and write the same
        // key.
        int value = prefs.getInt("show_banner_number", 0);
        if (value == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", value + 1).apply();
            loadBannerAd();
        }

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Only the address field goes to bindInput; the body gets the character counter and the
        // clear button.
        ActivityNavigator.bindInput(inputOne, this);
        EditTextHelper.bindCharCounter(inputBox, inputBoxNumber);
        ActivityNavigator.bindClearButton(inputBox, deleteButton);
        if (inputBox != null) {
            EditTextHelper.configureInput(inputBox);
        }
    }
}
