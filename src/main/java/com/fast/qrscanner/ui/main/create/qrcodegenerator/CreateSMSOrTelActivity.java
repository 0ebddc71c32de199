/*
 * Builds a phone-call or SMS QR code on the shared create layout, with the mode taken from the
 * "logoType" intent extra read in onCreate. onCreate fills the views and shows the number field
 * for both modes; any non-null value other than "Tel" also shows the message box. onClick checks
 * the input, then passes the encoded text, an icon key, the number and
 * CreateGenerateQrCodeActivity.class to ImageLoader.generateFromContent. The contact button checks
 * READ_CONTACTS first and shows ConfirmDialog if it is missing; onRequestPermissionsResult and
 * onActivityResult then open the picker and copy the chosen number into the field.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import generator.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import listener.GlobalLayoutListener;

import callbacks.ContactsPermissionCallback;

import dialog.ConfirmDialog;

import helpers.EditTextHelper;

import androidx.core.content.ContextCompat;

import util.ActivityNavigator;
import util.QrCodeUtils;

public class CreateSMSOrTelActivity extends BaseManagerActivity implements View.OnClickListener {

    public TextView titleText, titleLabel;
    public TextView toolbarLabel;
    public ImageView logoImage;
    public LinearLayout bottomLayout;
    public TextView numberLabel;
    public ImageView backButton, confirmButton, iconView;
    public TextView pickContactButton;
    public EditText inputField, secondaryInputField;
    /**
     * Value of the "logoType" extra: "Tel" selects call mode, any other non-null value selects SMS
     * mode, and null keeps the layout's default texts.
     */
    public String logoType;
    /**
     * Read in onRequestPermissionsResult; while it is true, a permanent denial does not open the
     * app settings.
     */
    public boolean permissionDenied;
    /**
     * Set when the system reports that a permission rationale can be shown after a denial; while
     * set it blocks the settings redirect, and it is cleared on each onResume and after a
     * permanent denial is handled.
     */
    public boolean rationaleShown;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        toolbarLabel = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        titleLabel = findViewById(R.id.create_tv_logo);
        bottomLayout = findViewById(R.id.create_ll_et_import);
        numberLabel = findViewById(R.id.create_tv_intro_et_import);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.iv_finish);
        pickContactButton = findViewById(R.id.create_tv_import);
        iconView = findViewById(R.id.create_iv_delete_et_box_content);
        inputField = findViewById(R.id.create_et_import);

        confirmButton.setVisibility(View.VISIBLE);
        toolbarLabel.setVisibility(View.VISIBLE);

        ViewTreeObserver vto = pickContactButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this, 2));

        bottomLayout.setVisibility(View.VISIBLE);
        numberLabel.setText(R.string.create_add_phone_number);
        // The phone input type applies in both modes, since each mode encodes a number typed into
        // this field.
        inputField.setInputType(InputType.TYPE_CLASS_PHONE);

        logoType = getIntent().getStringExtra("logoType");
        if (logoType != null) {
            if (logoType.equals("Tel")) {
                titleText.setText(R.string.create_phone_title);
                logoImage.setImageResource(R.drawable.ic_phone);
                titleLabel.setText(R.string.create_phone_title);

            } else {
                titleText.setText(R.string.create_sms_title);
                logoImage.setImageResource(R.drawable.ic_sms);
                titleLabel.setText(R.string.create_sms_title);

                // These views are looked up only in SMS mode, so secondaryInputField stays null
                // for "Tel" and for a missing extra.
                LinearLayout extraContainer = findViewById(R.id.create_ll_et_box);
                TextView extraTitle = findViewById(R.id.create_tv_intro_et_box);
                secondaryInputField = findViewById(R.id.create_et_box);
                TextView charCountText = findViewById(R.id.create_tv_et_box_number);

                extraContainer.setVisibility(View.VISIBLE);
                extraTitle.setVisibility(View.VISIBLE);
                extraTitle.setText(R.string.create_sms_message);

                // The clear icon and the character counter are bound to the message box, not to
                // the number field.
                EditTextHelper.bindActionButton(secondaryInputField, iconView);
                EditTextHelper.bindCharCounter(secondaryInputField, charCountText);
            }
        }

        initStatusBar();

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pickContactButton.setOnClickListener(this);
        EditTextHelper.showSoftInput(inputField, this);
        EditTextHelper.configureInput(secondaryInputField);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_finish:
                // Without the extra the screen shows only the number field, so it makes a Tel code.
                if (logoType == null || logoType.equals("Tel")) {
                    String number = inputField.getText().toString();
                    String iconKey = "Tel";
                    // Only plain spaces are stripped before the emptiness test, so "   " counts as
                    // empty and shows the toast.
                    if (number.replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                    } else {
                        // The Tel content is the tel format string followed by the raw number,
                        // spaces included; the same number is also passed as the text shown with
                        // the code.
                        String content = getString(com.qr.barcode.scannerlibrary.R.string.create_tel_format) + number;
                        ImageLoader.generateFromContent(this, this, content, iconKey, number, CreateGenerateQrCodeActivity.class);
                    }
                } else {
                    String number = inputField.getText().toString();
                    String message = secondaryInputField.getText().toString();
                    String iconKey = logoType;
                    if (number.replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // SMS content is the format string, then the number, a colon and the
                        // message. For example, number "555 1234" and message "hi" give format +
                        // "555 1234:hi". An empty message still produces content ending in ":".
                        String content = getString(com.qr.barcode.scannerlibrary.R.string.sms_qr_code_format) + number + ":" + message;
                        ImageLoader.generateFromContent(this, this, content, iconKey, number, CreateGenerateQrCodeActivity.class);
                    }
                }
                break;

            case R.id.create_tv_import:
                // Without READ_CONTACTS the dialog explains the request first and
                // ContactsPermissionCallback handles what follows; with the permission the picker
                // opens directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    new ConfirmDialog(CreateSMSOrTelActivity.this, R.style.sheet_dialog, getString(R.string.permission_read_contacts_title), getString(R.string.permission_read_contacts_description),
                            new ContactsPermissionCallback(this)).show();
                } else {
                    QrCodeUtils.pickContact(this);
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing the flag on each resume means a rationale shown before the activity left the
        // foreground no longer blocks the settings redirect.
        rationaleShown = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // contacts permission request
            case 113: {
                boolean finished = grantResults.length > 0;
                // The loop stops at the first denied entry. The picker opens only when nothing was
                // denied; an empty result array is an interrupted request and opens nothing.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String deniedPermission = permissions[i];
                        // True means the user can still be asked again, so only the flag is set;
                        // neither the settings screen nor the picker opens.
                        if (shouldShowRequestPermissionRationale(deniedPermission)) {
                            rationaleShown = true;
                        } else {
                            // permanently denied: send the user to the app settings
                            if (!rationaleShown && !permissionDenied) {
                                Intent intent = ActivityNavigator.appSettingsIntent(CreateSMSOrTelActivity.this);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reset so that a later permanent denial in the same resumed session
                            // can open the settings.
                            rationaleShown = false;
                        }
                        finished = false;
                        break;
                    }
                }
                if (finished) {
                    QrCodeUtils.pickContact(this);
                }
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the contact picker
            case 114:
                // A null Intent leaves the number field unchanged; resultCode is not examined.
                if (data == null) return;
                String[] result = QrCodeUtils.readContact(this, data.getData());
                if(result!=null){
                    // Element 1 of the array from readContact replaces whatever was typed, and the
                    // cursor then moves to the end so further typing continues after the number.
                    inputField.setText(result[1]);
                    inputField.setSelection(inputField.getText().length());
                }
                break;
        }
    }

}
