/*
 * Collects a network name, a security mode and a password, and turns them into a "WIFI:" payload
 * that ImageLoader.generateFromContent renders, with "Wi-Fi" as the type, the raw SSID as the
 * label and CreateGenerateQrCodeActivity as the next screen. onCreate must run first: it binds
 * every view field, sets WPA as the default mode and registers this activity as the click
 * listener. After that, onClick alone changes the shared state. That state is encryptionType,
 * passwordHidden and the visibility of the password row.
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

import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;
import com.qr.barcode.scannerlibrary.R;

import helpers.EditTextHelper;

import util.ResultParser;

public class CreateWifiActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * Starts true in onCreate, so the first tap on the toggle switches the field to visible text;
     * every later tap flips it back and forth.
     */
    public boolean passwordHidden;
    /**
     * Text placed after "T:" in the payload. It is "WPA" at start, "WEP" after the WEP option, or
     * the string of resource 2131820965 after the none option.
     */
    public String encryptionType;
    public TextView titleText;
    public TextView descriptionText;
    public ImageView logoImage;
    public TextView logoLabel;
    public LinearLayout nameLayout;
    public TextView ssidLabel;
    public LinearLayout encryptionLayout;
    public TextView securityModeLabel;
    public LinearLayout passwordLayout;
    public TextView passwordLabel;
    public ImageView backButton;
    public ImageView nextButton;
    public ImageView passwordToggle;
    public TextView wpaOption;
    public TextView wepOption;
    public TextView noneOption;
    public EditText ssidInput;
    public EditText passwordInput;

    @Override
    public void onClick(View view) {
        // Each case id is one that onCreate passes to findViewById, so a case is reached only
        // through the view bound with that same id.
        switch (view.getId()) {
            // Password show/hide toggle. Changing the input type can move the cursor, so each
            // branch puts it back after the last character.
            case 2131296455:
                if (passwordHidden) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(2131231028);
                    passwordHidden = false;
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(2131231002);
                    passwordHidden = true;
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;
            // Back closes the form and does not build anything.
            case 2131296841:
                finish();
                break;
            // Checks run in a fixed order: SSID first, then the open-network shortcut, then the
            // password. For a none-mode network the password check is never reached.
            case 2131296843:
                String ssid = ssidInput.getText().toString();
                String encryption = encryptionType;
                String password = passwordInput.getText().toString();
                // Only plain spaces are removed before the test, so "   " counts as empty, while a
                // name that is only a tab does not.
                if (ssid.replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_wifi_name_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (encryption.equals(getString(R.string.none))) {
                    // Only the payload's SSID goes through ResultParser.escape. The label passed
                    // after "Wi-Fi" is the unescaped typed text.
                    ImageLoader.generateFromContent(this, this, "WIFI:" + "T:" + encryption + ";" + "S:" + ResultParser.escape(ssidInput.getText().toString()) + ";" + "P:" + getString(R.string.create_wifi_no_password) + ";" + ";", "Wi-Fi", ssidInput.getText().toString(), CreateGenerateQrCodeActivity.class);
                    return;
                } else if (password.replace(" ", "").equals("")) {
                    // Reached only for WPA or WEP when the password is blank after removing
                    // spaces, so no code is generated.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_wifi_password_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Example: SSID "Home", WPA and password "secret" give
                    // "WIFI:T:WPA;S:Home;P:secret;;". Reserved characters get a backslash (ResultParser.escape).
                    ImageLoader.generateFromContent(this, this, "WIFI:" + "T:" + encryption + ";" + "S:" + ResultParser.escape(ssidInput.getText().toString()) + ";" + "P:" + ResultParser.escape(passwordInput.getText().toString()) + ";" + ";", "Wi-Fi", ssidInput.getText().toString(), CreateGenerateQrCodeActivity.class);
                    return;
                }
            // None option. The selection flags keep exactly one of the three options selected, and
            // the guard means a repeated tap does not reassign encryptionType.
            case 2131296509:
                if (!noneOption.isSelected()) {
                    noneOption.setSelected(true);
                    wpaOption.setSelected(false);
                    wepOption.setSelected(false);
                    encryptionType = getString(2131820965);
                }
                // An open network needs no password field
                if (passwordInput.getVisibility() == 0) {
                    passwordInput.setVisibility(View.GONE);
                    passwordLabel.setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                    return;
                }
                return;
            // WEP option. It selects WEP alone and shows the password row again if the none option
            // had hidden it.
            case 2131296510:
                if (!wepOption.isSelected()) {
                    wepOption.setSelected(true);
                    wpaOption.setSelected(false);
                    noneOption.setSelected(false);
                    encryptionType = "WEP";
                }
                if (passwordInput.getVisibility() == View.GONE) {
                    passwordInput.setVisibility(View.VISIBLE);
                    passwordLabel.setVisibility(View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // WPA option. It follows the same pattern as WEP and restores the password row after
            // none mode.
            case 2131296508:
                if (!wpaOption.isSelected()) {
                    wpaOption.setSelected(true);
                    wepOption.setSelected(false);
                    noneOption.setSelected(false);
                    encryptionType = "WPA";
                }
                if (passwordInput.getVisibility() == View.GONE) {
                    passwordInput.setVisibility(View.VISIBLE);
                    passwordLabel.setVisibility(View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Any other id reaching this listener is ignored.
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is the same layout id the YouTube form uses, so the sections this form needs are
        // made visible one by one below.
        setContentView(2131492893);
        this.titleText = (TextView) findViewById(2131296845);
        this.descriptionText = (TextView) findViewById(2131296846);
        this.logoImage = (ImageView) findViewById(2131296454);
        this.logoLabel = (TextView) findViewById(2131296507);
        this.nameLayout = (LinearLayout) findViewById(2131296464);
        this.ssidLabel = (TextView) findViewById(2131296501);
        this.encryptionLayout = (LinearLayout) findViewById(2131296477);
        this.securityModeLabel = (TextView) findViewById(2131296505);
        this.passwordLayout = (LinearLayout) findViewById(2131296465);
        this.passwordLabel = (TextView) findViewById(2131296506);
        this.backButton = (ImageView) findViewById(2131296841);
        this.nextButton = (ImageView) findViewById(2131296843);
        this.passwordToggle = (ImageView) findViewById(2131296455);
        this.wpaOption = (TextView) findViewById(2131296508);
        this.wepOption = (TextView) findViewById(2131296510);
        this.noneOption = (TextView) findViewById(2131296509);
        this.ssidInput = (EditText) findViewById(2131296437);
        this.passwordInput = (EditText) findViewById(2131296442);
        this.nextButton.setVisibility(View.VISIBLE);
        this.descriptionText.setVisibility(View.VISIBLE);
        this.titleText.setText(2131821282);
        this.logoImage.setImageResource(2131230956);
        this.logoLabel.setText(2131821282);
        this.nameLayout.setVisibility(View.VISIBLE);
        this.ssidLabel.setText(2131820832);
        this.encryptionLayout.setVisibility(View.VISIBLE);
        this.securityModeLabel.setVisibility(View.VISIBLE);
        this.securityModeLabel.setText(2131820836);
        this.wpaOption.setText(2131821283);
        this.wepOption.setText(2131821279);
        this.noneOption.setVisibility(View.VISIBLE);
        this.noneOption.setText(2131820965);
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.passwordLabel.setText(2131820982);
        initStatusBar();
        this.passwordHidden = true;
        // The default selection has to agree with encryptionType being "WPA" a few lines later.
        // Otherwise the highlighted option and the payload's "T:" value would differ.
        this.wpaOption.setSelected(true);
        this.encryptionType = "WPA";
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.wpaOption.setOnClickListener(this);
        this.wepOption.setOnClickListener(this);
        this.noneOption.setOnClickListener(this);
        // Focuses the SSID field and opens the keyboard on it, since the name is the first
        // required value.
        EditTextHelper.showSoftInput(this.ssidInput, this);
        // 0 is View.VISIBLE. The toggle gets its click listener only if it is visible at this
        // moment, so a toggle hidden by the layout never responds to taps.
        if (this.passwordToggle.getVisibility() == 0) {
            this.passwordToggle.setOnClickListener(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
