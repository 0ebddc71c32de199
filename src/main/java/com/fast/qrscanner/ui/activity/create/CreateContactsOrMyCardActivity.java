/*
 * Builds the content of a contact QR code from a form and passes it to EditQrCodeActivity. The
 * logoType extra selects the form: "Contacts" or no extra gives name, phone and email, and any
 * other value adds address, birthday, organisation and a note box. On finish, name and phone are
 * required, and the fields are escaped and joined with format strings into one semicolon-ended
 * record. The import button opens the contact picker when READ_CONTACTS is granted, and
 * onActivityResult fills name, phone and email from the pick. onRequestPermissionsResult handles
 * request 113 and may open the app settings.
 */
package com.fast.qrscanner.ui.activity.create;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import listener.GlobalLayoutListener;

import app.cache.HistoryStore;

import dialog.PermissionDialog;

import util.ActivityNavigator;
import util.ResultParser;
import helpers.TextViewDateSetter;
import util.QrCodeUtils;

public class CreateContactsOrMyCardActivity extends BaseManagerActivity implements View.OnClickListener {
    public TextView titleText;
    public ImageView logoImage;
    public TextView logoText;
    public LinearLayout importLayout;
    public LinearLayout twoLayout;
    public LinearLayout threeLayout;
    public TextView importIntroText;
    public TextView twoIntroText;
    public TextView threeIntroText;
    public ImageView backButton;
    public ImageView finishButton;
    public TextView importButton;
    public EditText nameEditText;
    public EditText phoneEditText;
    public EditText emailEditText;

    public String logoType = null;
    /**
     * Set when a denial still allowed a rationale; while set, the next permanent denial does not
     * open the app settings. It is cleared after that denial and on every resume.
     */
    public boolean rationaleShown;
    /**
     * Checked along with rationaleShown; while true, a permanent denial does not open the app
     * settings.
     */
    public boolean permissionBlocked;

    /**
     * Card-only fields, found in onCreate only when logoType is set and is not Contacts. They stay
     * null in Contacts mode, which matches onClick: only the card branch, taken under the same
     * condition, reads them.
     */
    public EditText addressEditText;
    public EditText orgEditText;
    public EditText noteEditText;
    public TextView dateText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);

        titleText = (TextView) findViewById(R.id.tv_title);
        logoImage = (ImageView) findViewById(R.id.create_iv_logo);
        logoText = (TextView) findViewById(R.id.create_tv_logo);
        importLayout = (LinearLayout) findViewById(R.id.create_ll_et_import);
        twoLayout = (LinearLayout) findViewById(R.id.create_ll_et_two);
        threeLayout = (LinearLayout) findViewById(R.id.create_ll_et_three);
        importIntroText = (TextView) findViewById(R.id.create_tv_intro_et_import);
        twoIntroText = (TextView) findViewById(R.id.create_tv_intro_et_two);
        threeIntroText = (TextView) findViewById(R.id.create_tv_intro_et_three);
        backButton = (ImageView) findViewById(R.id.iv_back);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        importButton = (TextView) findViewById(R.id.create_tv_import);
        nameEditText = (EditText) findViewById(R.id.create_et_import);
        phoneEditText = (EditText) findViewById(R.id.create_et_input_content_two);
        emailEditText = (EditText) findViewById(R.id.create_et_input_content_three);


        finishButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        importButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, 1));
        importLayout.setVisibility(View.VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);
        // The phone and email boxes get keyboard types suited to their content; both rows are
        // shown in either mode.
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        twoIntroText.setText(R.string.phone_number);
        threeLayout.setVisibility(View.VISIBLE);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        Intent intent = getIntent();
        // Without logoType the form is the Contacts one, unlabelled.
        logoType = intent.getStringExtra("logoType");
        if (logoType != null) {
            if (logoType.equals("Contacts")) {
                logoImage.setImageResource(R.drawable.create_ic_contact);
                logoText.setText(R.string.contacts);
                importIntroText.setText(R.string.name);
                threeIntroText.setText(R.string.email_address);
            } else {
                // Any logoType other than Contacts, not only one naming a card, builds the longer
                // form below.
                logoImage.setImageResource(R.drawable.ic_create_my_card);
                logoText.setText(R.string.my_card);

                importIntroText.setText(R.string.my_name);
                threeIntroText.setText(R.string.e_mail);

                LinearLayout four =(LinearLayout) findViewById(R.id.create_ll_et_four);
                four.setVisibility(View.VISIBLE);
                TextView introFour = (TextView) findViewById(R.id.create_tv_intro_et_four);
                introFour.setText(R.string.address_colon);
                addressEditText = (EditText) findViewById(R.id.create_et_input_content_four);

                LinearLayout importCalendar = (LinearLayout) findViewById(R.id.create_ll_import_calendar);
                importCalendar.setVisibility(View.VISIBLE);
                dateText = (TextView) findViewById(R.id.create_tv_import_date);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar months count from 0, so one is added for display: Calendar month 2
                // shows as 3. The parts are not zero-padded, so month and day may have one or two
                // digits.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                dateText.setText(year + "-" + month + "-" + day);
                dateText.setOnClickListener(this);

                LinearLayout five =(LinearLayout) findViewById(R.id.create_ll_et_five);
                five.setVisibility(View.VISIBLE);
                orgEditText = (EditText) findViewById(R.id.create_et_input_content_five);

                // The note uses the layout's shared text box, with the same character counter and
                // clear button the text screen uses.
                LinearLayout note = (LinearLayout) findViewById(R.id.create_ll_et_box);
                note.setVisibility(View.VISIBLE);
                TextView introNote = (TextView) findViewById(R.id.create_tv_intro_et_box);
                introNote.setText(R.string.note_colon);
                noteEditText = (EditText) findViewById(R.id.create_et_box);
                TextView numberText = (TextView) findViewById(R.id.create_tv_et_box_number);
                EditTextHelper.bindCharCounter(noteEditText, numberText);
                ImageView deleteNoteContent = (ImageView) findViewById(R.id.create_iv_delete_et_box_content);
                ActivityNavigator.bindClearButton(noteEditText, deleteNoteContent);
            }
        }

        // Same alternating banner counter: 0 becomes 1 with loadBannerAd, 1 becomes 0 with
        // loadBannerAdWithLifecycle.
        SharedPreferences bannerSPF = prefs;
        int showBannerNumber = bannerSPF.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            bannerSPF.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            bannerSPF.edit().putInt("show_banner_number", ++showBannerNumber).apply();
            loadBannerAd();
        }

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        // Only the name box is bound to this activity's input handling.
        ActivityNavigator.bindInput(nameEditText, this);
        // noteEditText exists only in card mode, hence the null check.
        if (noteEditText != null) {
            EditTextHelper.configureInput(noteEditText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            // A null logoType is treated as Contacts here, matching onCreate, which left the
            // three-field form for it.
            if (logoType == null || logoType.equals("Contacts")) {
                EditText et_name = nameEditText;
                EditText et_phone = phoneEditText;
                EditText et_email = emailEditText;
                String qrCodeType = "Contacts";
                // Name is checked before phone, each first for a null Editable and then for text
                // that is empty after trimming. The first failure shows its toast and returns, so
                // nothing is generated.
                if (et_name.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_phone.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = EditTextHelper.trimmedText(et_name);
                String phone = EditTextHelper.trimmedText(et_phone);
                // Email is optional: blank input leaves it empty, and its field still appears in
                // the record.
                String email = "";
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_email.getText() != null) {
                    String middleStr = EditTextHelper.trimmedText(et_email);
                    if (!TextUtils.isEmpty(middleStr)) {
                        email = middleStr;
                    }
                }
                // Each field is its format string plus the escaped value plus ";", and one more ";"
                // closes the record. With name Ann, phone 123 and no email, the result is
                // <me_card>Ann;<tel>123;<email>;; where each <…> is the matching format string.
                String generateContent = getString(com.qr.barcode.scannerlibrary.R.string.me_card_qr_code_format) + ResultParser.escape(name) + ";" + getString(com.qr.barcode.scannerlibrary.R.string.tel_qr_code_format) + ResultParser.escape(phone) + ";"
                        + getString(com.qr.barcode.scannerlibrary.R.string.email_qr_code_format) + ResultParser.escape(email) + ";" + ";";

                Intent intent = new Intent(CreateContactsOrMyCardActivity.this, EditQrCodeActivity.class);
                // item_content carries just the name, generated_content the full record, and
                // qrcode_type the fixed Contacts type.
                intent.putExtra("item_content", name);
                intent.putExtra("generated_content", generateContent);
                intent.putExtra("qrcode_type", qrCodeType);
                ActivityNavigator.navigate(this, intent);
            } else {
                // This branch runs for every non-null logoType except "Contacts". dateText starts
                // as today's date from onCreate, so the birthday field always has a value, as
                // year-month-day; the card takes it as eight digits.
                String date = ResultParser.cardDate(dateText.getText().toString());
                EditText et_name = nameEditText;
                EditText et_phone = phoneEditText;
                EditText et_email = emailEditText;
                EditText et_address = addressEditText;
                EditText et_org = orgEditText;
                EditText et_note = noteEditText;

                // The type passed on is the logoType value itself, whatever it is.
                String qrCodeType = logoType;
                if (et_name.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = EditTextHelper.trimmedText(et_name);
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_phone.getText() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = EditTextHelper.trimmedText(et_phone);
                String email = "";
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Organisation, email, address and note are optional and become empty fields in
                // the record when left blank.
                String address = "";
                String org = "";
                String note = "";
                if (et_org.getText() != null) {
                    String middleStr = EditTextHelper.trimmedText(et_org);
                    if (!TextUtils.isEmpty(middleStr)) {
                        org = middleStr;
                    }
                }
                if (et_email.getText() != null) {
                    String middleStr = EditTextHelper.trimmedText(et_email);
                    if (!TextUtils.isEmpty(middleStr)) {
                        email = middleStr;
                    }
                }
                if (et_address.getText() != null) {
                    String middleStr = EditTextHelper.trimmedText(et_address);
                    if (!TextUtils.isEmpty(middleStr)) {
                        address = middleStr;
                    }
                }
                if (et_note.getText() != null) {
                    String middleStr = EditTextHelper.trimmedText(et_note);
                    if (!TextUtils.isEmpty(middleStr)) {
                        note = middleStr;
                    }
                }
                // Fields follow the order name, organisation, phone, email, birthday, address,
                // note, each ended by ";", with one more ";" closing the record. Every value
                // except the date goes through ResultParser.escape; the date comes already shaped
                // from cardDate.
                String generateContent = getString(com.qr.barcode.scannerlibrary.R.string.me_card_qr_code_format) + ResultParser.escape(name) + ";" + getString(com.qr.barcode.scannerlibrary.R.string.org_qr_code_format) + ResultParser.escape(org) + ";"
                        + getString(com.qr.barcode.scannerlibrary.R.string.tel_qr_code_format) + ResultParser.escape(phone) + ";" + getString(com.qr.barcode.scannerlibrary.R.string.email_qr_code_format) + ResultParser.escape(email) + ";"
                        + getString(com.qr.barcode.scannerlibrary.R.string.birthday_qr_code_format) + date + ";" + getString(com.qr.barcode.scannerlibrary.R.string.adr_qr_code_format) + ResultParser.escape(address) + ";"
                        + getString(com.qr.barcode.scannerlibrary.R.string.note_qr_code_format) + ResultParser.escape(note) + ";" + ";";

                Intent intent = new Intent(CreateContactsOrMyCardActivity.this, EditQrCodeActivity.class);
                intent.putExtra("item_content", name);
                intent.putExtra("generated_content", generateContent);
                intent.putExtra("qrcode_type", qrCodeType);
                ActivityNavigator.navigate(this, intent);
            }
        } else if (v.getId() == R.id.create_tv_import) {

            // Without READ_CONTACTS a PermissionDialog with the two explanation strings is shown
            // instead of the picker. With it, the picker opens at once and the pick is read back
            // in onActivityResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                new PermissionDialog(this, R.style.dialogTheme, getString(R.string.no_contact_permission), this.getString(R.string.no_contact_permission_deny)
                        , new HistoryStore(this, 14)).show();

            } else {
                QrCodeUtils.pickContact(this);
            }


        } else if (v.getId() == R.id.create_tv_import_date) {
            // The picker always opens on today, not on the date already shown. DatePickerDialog
            // takes a zero-based month, so nothing is added here, unlike in onCreate. The chosen
            // date is written into dateText by TextViewDateSetter.
            TextView calendarTV = dateText;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this, com.qr.barcode.scannerlibrary.R.style.dialogTheme, new TextViewDateSetter(calendarTV), year, month, day)
                    .show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 114 is handled; a null Intent leaves the form unchanged.
        if (requestCode == 114) {
            if (data == null) {
                return;
            }
            Uri contactData = data.getData();
            // readContact gives name, phone and email at indices 0, 1 and 2. A null result leaves
            // the fields as they were. Afterwards the cursor is placed at the end of the name.
            String[] results = QrCodeUtils.readContact(CreateContactsOrMyCardActivity.this, contactData);
            if (results != null) {
                nameEditText.setText(results[0]);
                phoneEditText.setText(results[1]);
                emailEditText.setText(results[2]);
                nameEditText.setSelection(nameEditText.getText().length());
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted starts true only when there is at least one result; the loop stops at the first
        // denied permission and clears it.
        if (requestCode == 113) {
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    // No rationale allowed means the system will not ask again. The settings
                    // screen opens only when rationaleShown and permissionBlocked are both false.
                    // For example, a denial that allows a rationale sets rationaleShown, so a
                    // permanent denial right after it skips the settings screen and clears the
                    // flag.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        //用户选择拒绝授予“读取联系人”权限，不再询问
                        if (!rationaleShown) {
                            if (!permissionBlocked) {
                                //用户彻底选择拒绝授予“读取联系人”权限
                                Application application = getApplication();
                                // The ads helper flag is set just before leaving for the system
                                // settings screen; a failure to start that screen is only printed.
                                AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
                                Intent intent = ActivityNavigator.appSettingsIntent(this);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        rationaleShown = false;
                    } else {
                        // 用户选择拒绝授予"读取联系人"权限，未来仍可请求该权限
                        rationaleShown = true;
                    }
                    break;
                }
            }
            // An empty grantResults array is an interrupted request, so the picker stays closed.
            if (granted) {
                //已授予读取联系人权限
                QrCodeUtils.pickContact(CreateContactsOrMyCardActivity.this);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing the flag on each resume means a rationale seen before the screen was left does
        // not hold back the settings screen later.
        this.rationaleShown = false;
    }

}
