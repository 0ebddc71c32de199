/*
 * Builds QR code content for Twitter, Facebook, Instagram or PayPal from one text field and passes
 * it to the QR editing screen. onCreate stores the "logoType" extra in modeType and uses it to set
 * the icon, label, mode-button texts and starting hint. onClick switches on the same field to
 * build content with the matching format resource. Of the two mode buttons exactly one is
 * selected, and they change only the input hint: the finish path reads modeType and the text,
 * never the selected mode. In onClick every unmatched value, null included, falls to the Twitter
 * branch.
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

public class CreateSwitchModeActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * Copied from the "logoType" extra; null is mapped to "" before each switch, because switching
     * on a null String throws.
     */
    public String modeType;

    public TextView titleView;
    public ImageView logoImage;
    public TextView logoLabel;
    public LinearLayout modeLayout;
    public EditText contentInput;
    public ImageView backButton;
    public ImageView finishButton;
    public TextView modeOneButton;
    public TextView modeTwoButton;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_finish) {
            // The cases differ only in their format resource and stored type. For example, Paypal
            // with "alice" gives paypalPrefix + "alice", item_content "alice" and qrcode_type
            // "Paypal".
            switch (modeType == null ? "" : modeType) {
                default: {
                    String inputString;
                    EditText contentInput = this.contentInput;

                    // Without the extra the form is the Twitter one, and the code is stored so.
                    String logoType = this.modeType == null ? "Twitter" : this.modeType;
                    // A null Editable or blank trimmed text shows create_edit_no_content and stays
                    // on the screen; each case validates the same way.
                    if (contentInput.getText() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        inputString = EditTextHelper.trimmedText(contentInput);
                        if (TextUtils.isEmpty(inputString)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            // The Twitter format is used for every value other than Facebook,
                            // Instagram or Paypal, while the stored type keeps that value. For
                            // example, "Foo" gives twitterPrefix + input under type "Foo".
                            String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.twitter_qr_code_format) + inputString;
                            Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                            toEditQrCodeIntent.putExtra("item_content", inputString);
                            toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                            toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                            ActivityNavigator.navigate(this, toEditQrCodeIntent);
                        }
                    }
                }
                break;
                case "Facebook": {
                    String inputString;
                    EditText contentInput = this.contentInput;

                    // Facebook, Instagram and Paypal store modeType directly; it is non-null here
                    // because only a real string can equal a case label.
                    String logoType = this.modeType;
                    if (contentInput.getText() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        inputString = EditTextHelper.trimmedText(contentInput);
                        if (TextUtils.isEmpty(inputString)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.facebook_qr_code_format) + inputString;
                            Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                            toEditQrCodeIntent.putExtra("item_content", inputString);
                            toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                            toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                            ActivityNavigator.navigate(this, toEditQrCodeIntent);
                        }
                    }
                }
                break;
                case "Instagram": {
                    String inputString;
                    EditText contentInput = this.contentInput;
                    String logoType = this.modeType;
                    if (contentInput.getText() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        inputString = EditTextHelper.trimmedText(contentInput);
                        if (TextUtils.isEmpty(inputString)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.instagram_qr_code_format) + inputString;
                            Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                            toEditQrCodeIntent.putExtra("item_content", inputString);
                            toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                            toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                            ActivityNavigator.navigate(this, toEditQrCodeIntent);
                        }
                    }
                }
                break;
                case "Paypal": {
                    String inputString;
                    EditText contentInput = this.contentInput;

                    String logoType = this.modeType;
                    if (contentInput.getText() == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        inputString = EditTextHelper.trimmedText(contentInput);
                        if (TextUtils.isEmpty(inputString)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                        } else {
                            // The trimmed text is appended unescaped after the prefix, whichever
                            // mode button is selected.
                            String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.paypal_qr_code_format) + inputString;
                            Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                            toEditQrCodeIntent.putExtra("item_content", inputString);
                            toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                            toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                            ActivityNavigator.navigate(this, toEditQrCodeIntent);
                        }
                    }
                }
                break;
            }
        } else if (id == R.id.create_tv_mode_one) {
            // Tapping the button that is already selected does nothing. Otherwise the pair swaps
            // selection and the hint returns to the mode-one text for the current type, which is
            // the same hint onCreate sets.
            if (!modeOneButton.isSelected()) {
                modeOneButton.setSelected(true);
                modeTwoButton.setSelected(false);
                switch (modeType == null ? "" : modeType) {
                    default:
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.username_line));
                        break;
                    case "Facebook":
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.create_facebook_et_id));
                        break;
                    case "Instagram":
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.enter_instagram_username));
                        break;
                    case "Paypal":
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.paypal_me_line));
                        break;
                }
            }
        } else if (id == R.id.create_tv_mode_two) {
            if (!modeTwoButton.isSelected()) {
                modeOneButton.setSelected(false);
                modeTwoButton.setSelected(true);

                // Mode two has its own hint only for Facebook and Paypal; Twitter, Instagram and
                // any other value show the generic url hint.
                switch (modeType == null ? "" : modeType) {
                    case "Facebook":
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.create_facebook_et_url));
                        break;
                    case "Paypal":
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.paypal_me_username));
                        break;
                    default:
                        ActivityNavigator.setHint(contentInput, getResources().getString(R.string.url));
                        break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared create layout; only the switch-mode row and the single content field are shown
        // here.
        setContentView(R.layout.activity_create_common_qr_code);
        titleView = findViewById(R.id.tv_title);
        logoImage = findViewById(R.id.create_iv_logo);
        logoLabel = findViewById(R.id.create_tv_logo);

        modeLayout = findViewById(R.id.create_ll_switch_mode);
        backButton = findViewById(R.id.iv_back);
        finishButton = findViewById(R.id.iv_finish);
        modeOneButton = findViewById(R.id.create_tv_mode_one);
        modeTwoButton = findViewById(R.id.create_tv_mode_two);
        contentInput = findViewById(R.id.create_et_input_mode_content);

        finishButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        contentInput.setVisibility(View.VISIBLE);

        modeLayout.setVisibility(View.VISIBLE);

        // A null extra skips the switch, so the icon, label, button texts and hint stay as the
        // layout has them, though onClick still builds Twitter content. A non-null unknown value
        // gets the Twitter look through the default branch.
        this.modeType = getIntent().getStringExtra("logoType");
        if (this.modeType != null) {
            switch (modeType) {
                default:
                    logoImage.setImageResource(R.drawable.create_ic_twitter);
                    logoLabel.setText(R.string.twitter);
                    modeOneButton.setText(R.string.username);
                    modeTwoButton.setText(R.string.url);
                    ActivityNavigator.setHint(contentInput, getResources().getString(R.string.username_line));
                    break;
                case "Facebook":
                    logoImage.setImageResource(R.drawable.create_ic_facebook);
                    logoLabel.setText(R.string.facebook);
                    modeOneButton.setText(R.string.facebook_id);
                    modeTwoButton.setText(R.string.url);
                    ActivityNavigator.setHint(contentInput, getResources().getString(R.string.create_facebook_et_id));
                    break;
                case "Instagram":
                    logoImage.setImageResource(R.drawable.create_ic_ins);
                    logoLabel.setText(R.string.instagram);
                    modeOneButton.setText(R.string.username);
                    modeTwoButton.setText(R.string.url);
                    ActivityNavigator.setHint(contentInput, getResources().getString(R.string.enter_instagram_username));
                    break;
                case "Paypal":
                    logoImage.setImageResource(R.drawable.create_ic_paypal);
                    logoLabel.setText(R.string.paypal);
                    modeOneButton.setText(R.string.me_link);
                    modeTwoButton.setText(R.string.me_username);
                    ActivityNavigator.setHint(contentInput, getResources().getString(R.string.paypal_me_line));
                    break;
            }
        }

        // Same alternating banner counter as the other create screens: a stored 1 resets to 0 and
        // uses the lifecycle loader, and any other value is incremented and uses the plain loader.
        int value = prefs.getInt("show_banner_number", 0);
        if (value == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", value + 1).apply();
            loadBannerAd();
        }

        // Mode one starts selected to match the mode-one hint set above, so the first tap on it
        // changes nothing.
        modeOneButton.setSelected(true);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        modeOneButton.setOnClickListener(this);
        modeTwoButton.setOnClickListener(this);
        ActivityNavigator.bindInput(contentInput, this);
    }
}
