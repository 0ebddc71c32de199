/*
 * Builds a QR code for a PayPal, Facebook, Instagram or Twitter entry from one text field, with
 * the service taken from the "logoType" intent extra. onCreate sets the title, logo, both tab
 * labels and the first-tab hint for that service, treating any unmatched value as Twitter. The two
 * tabs are mutually exclusive selections that only swap the hint text. The confirm branch of
 * onClick ignores which tab is selected; it prefixes the input with the service's format string
 * and passes it to ImageLoader.generateFromContent together with
 * CreateGenerateQrCodeActivity.class.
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

public class CreateSwitchModeActivity extends BaseManagerActivity implements View.OnClickListener {

    public TextView titleText, titleLabel;
    public TextView toolbarLabel;
    public ImageView logoImage;
    public LinearLayout bottomLayout;
    public ImageView backButton, confirmButton;
    /**
     * The two tabs act as a two-way toggle through their selected state, and only the input hint
     * depends on which one is selected.
     */
    public TextView firstTab, secondTab;
    public EditText inputField;
    /**
     * Service selector from the intent; the switches in onClick map null to "", so a missing extra
     * falls into the Twitter default instead of reaching a string switch on null.
     */
    public String logoType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        toolbarLabel = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        titleLabel = findViewById(R.id.create_tv_logo);
        bottomLayout = findViewById(R.id.create_ll_switch_mode);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.iv_finish);
        firstTab = findViewById(R.id.create_tv_mode_one);
        secondTab = findViewById(R.id.create_tv_mode_two);
        inputField = findViewById(R.id.create_et_input_mode_content);

        confirmButton.setVisibility(View.VISIBLE);
        toolbarLabel.setVisibility(View.VISIBLE);
        inputField.setVisibility(View.VISIBLE);

        bottomLayout.setVisibility(View.VISIBLE);

        logoType = getIntent().getStringExtra("logoType");
        // With a null extra this block is skipped, so the layout's own title, logo, tab texts and
        // hint stay in place while confirm still follows the Twitter branch.
        if (logoType != null) {
            switch (logoType) {
                case "Paypal": {
                    titleText.setText(R.string.create_paypal_title);
                    logoImage.setImageResource(R.drawable.ic_paypal);
                    titleLabel.setText(R.string.create_paypal_title);
                    firstTab.setText(R.string.create_paypal_email);
                    secondTab.setText(R.string.create_paypal_paypal);
                    EditTextHelper.setHint(inputField, getResources().getString(R.string.create_paypal_default));
                    break;
                }
                case "Facebook": {
                    titleText.setText(R.string.create_facebook_title);
                    logoImage.setImageResource(R.drawable.ic_facebook);
                    titleLabel.setText(R.string.create_facebook_title);
                    firstTab.setText(R.string.create_facebook_account);
                    secondTab.setText(R.string.create_url);
                    EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_facebook));
                    break;
                }
                case "Instagram": {
                    titleText.setText(R.string.create_instagram_title);
                    logoImage.setImageResource(R.drawable.ic_instagram);
                    titleLabel.setText(R.string.create_instagram_title);
                    firstTab.setText(R.string.create_username);
                    secondTab.setText(R.string.create_url);
                    EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_instagram));
                    break;
                }
                // Any string other than the three names above, including "Twitter" itself, gets
                // this setup.
                default: {
                    titleText.setText(R.string.create_twitter_title);
                    logoImage.setImageResource(R.drawable.ic_twitter);
                    titleLabel.setText(R.string.create_twitter_title);
                    firstTab.setText(R.string.create_username);
                    secondTab.setText(R.string.create_url);
                    EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_twitter));
                    break;
                }
            }
        }

        initStatusBar();
        // The first tab starts selected, and the tab handlers depend on this: tapping it again
        // does nothing until the second tab has been chosen.
        firstTab.setSelected(true);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        EditTextHelper.showSoftInput(inputField, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.create_tv_mode_one: {
                // Checking the current selection makes a repeated tap a no-op, so the hint is
                // rewritten only when the tab actually changes.
                if (!firstTab.isSelected()) {
                    firstTab.setSelected(true);
                    secondTab.setSelected(false);
                    // Restores the same first-tab hint that onCreate set for each service.
                    switch (logoType == null ? "" : logoType) {
                        case "Paypal": {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.create_paypal_default));
                            break;
                        }
                        case "Facebook": {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_facebook));
                            break;
                        }
                        case "Instagram": {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_instagram));
                            break;
                        }
                        default: {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_twitter));
                            break;
                        }
                    }
                }
                break;
            }
            case R.id.create_tv_mode_two: {
                if (!secondTab.isSelected()) {
                    firstTab.setSelected(false);
                    secondTab.setSelected(true);
                    // Instagram has no case here, so it shares the generic URL hint with Twitter
                    // and any unmatched value on the second tab.
                    switch (logoType == null ? "" : logoType) {
                        case "Paypal": {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_paypal_id));
                            break;
                        }
                        case "Facebook": {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.content_hint_facebook_id));
                            break;
                        }
                        default: {
                            EditTextHelper.setHint(inputField, getResources().getString(R.string.create_url));
                            break;
                        }
                    }
                }
                break;
            }
            case R.id.iv_finish: {
                // The content does not depend on the tab: the same format string is used whether
                // the input is, for example, a PayPal email or a PayPal ID.
                switch (logoType == null ? "" : logoType) {
                    case "Paypal": {
                        String inputText = inputField.getText().toString();
                        String iconKey = logoType;
                        // Only plain spaces are stripped for the emptiness test; the text itself
                        // is encoded unchanged, spaces included.
                        if (inputText.replace(" ", "").equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, the input "alice" gives the PayPal format string
                            // followed by "alice"; the raw input is also passed as the display
                            // text, and logoType as the icon key.
                            String content = getString(com.qr.barcode.scannerlibrary.R.string.paypal_qr_code_format) + inputText;
                            ImageLoader.generateFromContent(this, this, content, iconKey, inputText, CreateGenerateQrCodeActivity.class);
                        }
                        break;
                    }
                    case "Facebook": {
                        String inputText = inputField.getText().toString();
                        String iconKey = logoType;
                        if (inputText.replace(" ", "").equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            String content = getString(com.qr.barcode.scannerlibrary.R.string.facebook_qr_code_format) + inputText;
                            ImageLoader.generateFromContent(this, this, content, iconKey, inputText, CreateGenerateQrCodeActivity.class);
                        }
                        break;
                    }
                    case "Instagram": {
                        String inputText = inputField.getText().toString();
                        String iconKey = logoType;
                        if (inputText.replace(" ", "").equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            String content = getString(com.qr.barcode.scannerlibrary.R.string.instagram_qr_code_format) + inputText;
                            ImageLoader.generateFromContent(this, this, content, iconKey, inputText, CreateGenerateQrCodeActivity.class);
                        }
                        break;
                    }
                    // Reached by any value other than the three above, matching the Twitter setup
                    // in onCreate; without the extra the code is stored as Twitter.
                    default: {
                        String inputText = inputField.getText().toString();
                        String iconKey = logoType == null ? "Twitter" : logoType;
                        if (inputText.replace(" ", "").equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            String content = getString(com.qr.barcode.scannerlibrary.R.string.twitter_qr_code_format) + inputText;
                            ImageLoader.generateFromContent(this, this, content, iconKey, inputText, CreateGenerateQrCodeActivity.class);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
