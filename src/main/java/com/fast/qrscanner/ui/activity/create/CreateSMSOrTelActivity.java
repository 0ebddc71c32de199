/*
 * Builds the content of a phone-call or SMS QR code and forwards it to the QR editing screen, with
 * an option to fill the number from a contact. onCreate reads logoType once into a field, sets the
 * icon and label, and shows the message box only for SMS. onClick later branches on that same
 * field. The import button checks READ_CONTACTS and either shows a permission dialog or opens the
 * contact picker. Picker results arrive in onActivityResult under request code 114, and permission
 * results under 113 arrive in onRequestPermissionsResult, where rationaleShown (cleared in
 * onResume) limits when app settings are opened.
 */
package com.fast.qrscanner.ui.activity.create;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import helpers.EditTextHelper;


import androidx.core.content.ContextCompat;

import dialog.PermissionDialog;

import app.cache.HistoryStore;

import listener.GlobalLayoutListener;

import androidx.core.app.ActivityCompat;

import util.ActivityNavigator;
import util.QrCodeUtils;

/**
 * One screen serves both Tel and SMS, chosen by the "logoType" extra. "Tel" and a missing extra get
 * the phone branch, and every other value is treated as SMS.
 */
public class CreateSMSOrTelActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * Stored so that onClick takes the same branch that onCreate laid out.
     */
    public String logoType;
    public TextView titleView;
    public ImageView logoImage;
    public TextView logoLabel;

    public LinearLayout importLayout;
    public TextView importIntro;

    public ImageView backButton;
    public ImageView finishButton;
    public TextView importButton;
    public ImageView deleteButton;
    public EditText importInput;
    /**
     * Message box; it is assigned only on the SMS branch of onCreate and stays null for Tel or a
     * missing logoType.
     */
    public EditText boxInput;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_finish) {
            String inputString;
            // Tel, and a form opened without logoType (no message box), use only the number field.
            // The message box is never read on this path.
            if (this.logoType == null || this.logoType.equals("Tel")) {
                EditText importInput = this.importInput;

                // The stored type is the literal "Tel", so a form opened without logoType is still
                // saved as Tel.
                String logoType = "Tel";
                if (importInput.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else {
                    inputString = EditTextHelper.trimmedText(importInput);
                    if (TextUtils.isEmpty(inputString)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        // The content is the tel prefix resource followed by the trimmed number,
                        // e.g. telPrefix + "555123"; the number is not escaped.
                        String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.create_tel_format) + inputString;
                        Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                        toEditQrCodeIntent.putExtra("item_content", inputString);
                        toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                        toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                        ActivityNavigator.navigate(this, toEditQrCodeIntent);
                    }
                }
            } else {
                EditText importInput = this.importInput;
                EditText editBox = this.boxInput;

                // Here qrcode_type is the extra as received, so any non-Tel value is stored under
                // its own name.
                String logoType = this.logoType;
                if (importInput.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                } else {
                    String numberString = EditTextHelper.trimmedText(importInput);
                    if (TextUtils.isEmpty(numberString)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    } else {
                        String editBoxString;
                        if (editBox.getText() != null) {
                            editBoxString = EditTextHelper.trimmedText(editBox);

                            if (TextUtils.isEmpty(editBoxString)) {
                                editBoxString = "";
                            }
                        } else {
                            editBoxString = "";
                        }
                        // Number and message are joined by ':' after the SMS prefix. Number "555"
                        // with message "hi" gives smsPrefix + "555:hi". An empty message still
                        // leaves the trailing ':', giving smsPrefix + "555:".
                        String generatedContent = getString(com.qr.barcode.scannerlibrary.R.string.sms_qr_code_format) + numberString + ":" + editBoxString;
                        Intent toEditQrCodeIntent = new Intent(this, EditQrCodeActivity.class);
                        toEditQrCodeIntent.putExtra("item_content", numberString);
                        toEditQrCodeIntent.putExtra("generated_content", generatedContent);
                        toEditQrCodeIntent.putExtra("qrcode_type", logoType);
                        ActivityNavigator.navigate(this, toEditQrCodeIntent);
                    }
                }
            }
        } else if (id == R.id.create_tv_import) {
            // Without READ_CONTACTS a PermissionDialog is shown; with it the picker opens
            // directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                PermissionDialog permissionDialog = new PermissionDialog(this, R.style.dialogTheme, getString(R.string.no_contact_permission),
                        getString(R.string.no_contact_permission_deny), new HistoryStore(this, 13));
                permissionDialog.show();
            } else {
                QrCodeUtils.pickContact(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);
        titleView = findViewById(R.id.tv_title);
        logoImage = findViewById(R.id.create_iv_logo);
        logoLabel = findViewById(R.id.create_tv_logo);
        importLayout = findViewById(R.id.create_ll_et_import);
        importIntro = findViewById(R.id.create_tv_intro_et_import);
        backButton = findViewById(R.id.iv_back);
        finishButton = findViewById(R.id.iv_finish);
        importButton = findViewById(R.id.create_tv_import);
        deleteButton = findViewById(R.id.create_iv_delete_et_box_content);
        importInput = findViewById(R.id.create_et_import);

        finishButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        importButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, 2));
        importLayout.setVisibility(View.VISIBLE);
        importIntro.setText(R.string.phone_number);
        // The number field takes phone input, and contact import writes into this same field.
        importInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // For a null value neither the icon nor the label is changed and no message box is shown.
        this.logoType = getIntent().getStringExtra("logoType");
        if (this.logoType != null) {
            if (this.logoType.equals("Tel")) {
                logoImage.setImageResource(R.drawable.create_ic_phone);
                logoLabel.setText(R.string.tel);
            } else {
                logoImage.setImageResource(R.drawable.create_ic_sms);
                logoLabel.setText(R.string.sms);
                LinearLayout boxLayout = findViewById(R.id.create_ll_et_box);
                TextView boxIntro = findViewById(R.id.create_tv_intro_et_box);
                boxInput = findViewById(R.id.create_et_box);
                TextView boxNumber = findViewById(R.id.create_tv_et_box_number);
                boxLayout.setVisibility(View.VISIBLE);
                boxIntro.setVisibility(View.VISIBLE);
                boxIntro.setText(R.string.text_message);
                // The clear button and counter are bound only here, because boxInput exists only
                // for SMS.
                ActivityNavigator.bindClearButton(boxInput, deleteButton);
                EditTextHelper.bindCharCounter(boxInput, boxNumber);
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

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        ActivityNavigator.bindInput(importInput, this);
        // The guard is needed because boxInput stays null outside the SMS branch.
        if (boxInput != null) {
            EditTextHelper.configureInput(boxInput);
        }
    }

    /**
     * Set when a denial still allows a rationale; while it is true, a later denial without a
     * rationale does not open app settings. It is cleared on resume and after each denial that has
     * no rationale.
     */
    public boolean rationaleShown;
    public boolean permissionDenied;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // In request 113 the first denied entry ends handling, and the remaining entries are not
        // inspected. Only when no entry is denied does the contact picker open; an empty result
        // array is an interrupted request and opens nothing.
        switch (requestCode) {
            case 113:
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        // A false rationale answer after a denial means the system will not prompt
                        // again, or has never prompted. Then, unless either flag is set,
                        // skipAppOpenAdOnce is set on the shared AdsHelper and the app settings
                        // screen is launched.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            if (!rationaleShown && !permissionDenied) {
                                Application application = getApplication();
                                AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
                                Intent intent = ActivityNavigator.appSettingsIntent(this);
                                // An exception from startActivity is printed instead of leaving
                                // the callback.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reset so that the next denial is judged afresh.
                            rationaleShown = false;
                        } else {
                            rationaleShown = true;
                        }
                        return;
                    }
                }
                if (grantResults.length > 0) {
                    QrCodeUtils.pickContact(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing here means a rationale seen earlier does not block opening settings after the
        // user returns.
        rationaleShown = false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 114:
                // A null data Intent, as from a cancelled pick, leaves the number field untouched.
                if (data == null) {
                    return;
                }

                Uri uri = data.getData();
                // A null result leaves the field unchanged; otherwise entry 1 replaces the number
                // and the cursor moves to its end.
                String[] contact = QrCodeUtils.readContact(this, uri);
                if (contact != null) {
                    importInput.setText(contact[1]);
                    importInput.setSelection(importInput.getText().length());
                }
                break;
            default:
                break;
        }
    }
}
