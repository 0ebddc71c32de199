/*
 * Builds a contact payload in one of two modes chosen by the logoType extra. The short contact
 * holds name, phone and email; the fuller personal card adds organisation, birthday, address and a
 * note. onCreate shows the rows for the chosen mode. In card mode only, it looks up the extra
 * fields and seeds the birthday with today's date. The done button validates name and phone, joins
 * the fields into a semicolon-terminated string with escaped values and passes it to
 * ImageLoader.generateFromContent. The import button fills the first three fields from a picked
 * contact, with a permission step first when READ_CONTACTS is missing, which
 * onRequestPermissionsResult and onActivityResult complete.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.ContactsPermissionCallback;
import listener.GlobalLayoutListener;

import generator.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import dialog.ConfirmDialog;

import helpers.EditTextHelper;
import helpers.TextViewDateSetter;

import androidx.core.content.ContextCompat;

import util.ActivityNavigator;
import util.ResultParser;
import util.QrCodeUtils;

import java.util.Calendar;

public class CreateContactsOrMyCardActivity extends BaseManagerActivity implements View.OnClickListener {

    public LinearLayout nameLayout, phoneLayout, emailLayout;
    public TextView nameLabel, phoneLabel, emailLabel, birthdayText;
    public TextView titleText, subtitleText, labelText, pickContactButton;
    public ImageView logoImage, backButton, doneButton;
    /**
     * orgEdit, noteEdit and addressEdit are assigned only in card mode. The card branch of
     * onClick, which reads them, runs only in that mode.
     */
    public EditText nameEdit, phoneEdit, orgEdit, noteEdit, addressEdit, emailEdit;
    public String logoType;
    /**
     * Set when a denial still allows a rationale. It is cleared after a permanent denial and on
     * every onResume. While it is true, a permanent denial does not open app settings.
     */
    public boolean rationaleShown;
    public boolean settingsPrompted;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_finish:
                // Any logoType other than "Contacts" takes the my-card branch below. Without the
                // extra the screen shows only the contact fields, so it makes a Contacts code.
                if (logoType == null || logoType.equals("Contacts")) {
                    EditText nText = nameEdit;
                    EditText pText = phoneEdit;
                    EditText eText = emailEdit;
                    String iconKey = "Contacts";

                    // Only plain spaces are stripped before the empty check, so a name made only
                    // of spaces is rejected. The phone is checked the same way; the email may be
                    // empty.
                    if (nText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    } else if (pText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Each field is its prefix, the escaped text and ';', and the payload ends
                        // with one more ';'. Example: name "Ann", phone "12", email empty gives
                        // nameFmt+"Ann;"+telFmt+"12;"+emailFmt+";;".
                        String stringBuilder = getString(R.string.me_card_qr_code_format) + ResultParser.escape(nText.getText().toString()) + ';' +
                                getString(R.string.tel_qr_code_format) + ResultParser.escape(pText.getText().toString()) + ';' +
                                getString(R.string.email_qr_code_format) + ResultParser.escape(eText.getText().toString()) + ';' +
                                ';';
                        // The raw, unescaped name is passed as its own argument beside the payload
                        // and the icon key "Contacts".
                        ImageLoader.generateFromContent(this, this, stringBuilder, iconKey, nText.getText().toString(), CreateGenerateQrCodeActivity.class);
                    }
                } else {
                    // birthdayText always holds text, either today's date set in onCreate or the
                    // date picked since, as year-month-day; the card takes it as eight digits.
                    String birthday = ResultParser.cardDate(birthdayText.getText().toString());
                    EditText nText = nameEdit;
                    EditText pText = phoneEdit;
                    EditText eText = emailEdit;
                    EditText aText = addressEdit;
                    EditText oText = orgEdit;
                    EditText noText = noteEdit;
                    // The icon key is the mode string itself, for example "MyCard" when opened
                    // from CreateActivity.
                    String iconKey = logoType;

                    // Card mode trims the name instead of stripping spaces, so leading and
                    // trailing whitespace of any kind is ignored. The phone check still strips
                    // only spaces.
                    if (nText.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.create_name_null), Toast.LENGTH_SHORT).show();
                    } else if (pText.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.create_phone_number_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Fields go in the order name, organisation, phone, email, birthday,
                        // address, note, each ended by ';', with one extra ';' at the end. Every
                        // typed value is escaped except the birthday, which comes from cardDate.
                        String stringBuilder = getString(R.string.me_card_qr_code_format) + ResultParser.escape(nText.getText().toString()) + ';' +
                                getString(R.string.org_qr_code_format) + ResultParser.escape(oText.getText().toString()) + ';' +
                                getString(R.string.tel_qr_code_format) + ResultParser.escape(pText.getText().toString()) + ';' +
                                getString(R.string.email_qr_code_format) + ResultParser.escape(eText.getText().toString()) + ';' +
                                getString(R.string.birthday_qr_code_format) + birthday + ';' +
                                getString(R.string.adr_qr_code_format) + ResultParser.escape(aText.getText().toString()) + ';' +
                                getString(R.string.note_qr_code_format) + ResultParser.escape(noText.getText().toString()) + ';' +
                                ';';
                        ImageLoader.generateFromContent(this, this, stringBuilder, iconKey, nText.getText().toString(), CreateGenerateQrCodeActivity.class);
                    }
                }
                break;
            case R.id.create_tv_import:
                // Without READ_CONTACTS, a ConfirmDialog carrying a ContactsPermissionCallback is
                // shown instead of the picker. The picker opens at once only when the permission
                // is already held.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    new ConfirmDialog(this,
                            R.style.dialogTheme,
                            getString(R.string.create_read_contacts_title),
                            getString(R.string.create_read_contacts_content),
                            new ContactsPermissionCallback(this)).show();
                } else {
                    QrCodeUtils.pickContact(this);
                }
                break;
            case R.id.create_tv_import_date:
                {
                    // Only card mode registers a click listener on this date view, so birthdayText
                    // is set whenever this case runs. The picker opens on today's date rather than
                    // the shown one, and TextViewDateSetter is given bText to write the chosen
                    // date into.
                    TextView bText = birthdayText;
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(this, R.style.dialogTheme, new TextViewDateSetter(bText), year, month, day).show();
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
        nameLayout = findViewById(R.id.create_ll_et_import);
        phoneLayout = findViewById(R.id.create_ll_et_two);
        emailLayout = findViewById(R.id.create_ll_et_three);
        nameLabel = findViewById(R.id.create_tv_intro_et_import);
        phoneLabel = findViewById(R.id.create_tv_intro_et_two);
        emailLabel = findViewById(R.id.create_tv_intro_et_three);
        backButton = findViewById(R.id.iv_back);
        doneButton = findViewById(R.id.iv_finish);
        pickContactButton = findViewById(R.id.create_tv_import);
        nameEdit = findViewById(R.id.create_et_import);
        phoneEdit = findViewById(R.id.create_et_input_content_two);
        emailEdit = findViewById(R.id.create_et_input_content_three);
        doneButton.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        pickContactButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, 1));
        nameLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneLabel.setText(R.string.create_add_phone_number);
        emailLayout.setVisibility(View.VISIBLE);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        logoType = getIntent().getStringExtra("logoType");

        if (logoType != null) {
            if (logoType.equals("Contacts")) {
                titleText.setText(R.string.me_card_contacts);
                logoImage.setImageResource(R.drawable.ic_contacts);
                labelText.setText(R.string.me_card_contacts);
                nameLabel.setText(R.string.create_add_contact_name);
                emailLabel.setText(R.string.create_add_email);
            } else {
                titleText.setText(R.string.create_my_card);
                logoImage.setImageResource(R.drawable.ic_my_card);
                labelText.setText(R.string.create_my_card);
                nameLabel.setText(R.string.create_add_my_card_name);
                emailLabel.setText(R.string.create_e_mail);

                // Card mode adds the address row, which contact mode leaves hidden with
                // addressEdit unassigned.
                LinearLayout addressLayout = findViewById(R.id.create_ll_et_four);
                addressLayout.setVisibility(View.VISIBLE);
                TextView addressLabel = findViewById(R.id.create_tv_intro_et_four);
                addressLabel.setText(R.string.address_colon);
                addressEdit = findViewById(R.id.create_et_input_content_four);

                LinearLayout birthdayLayout = findViewById(R.id.create_ll_import_calendar);
                birthdayLayout.setVisibility(View.VISIBLE);

                birthdayText = findViewById(R.id.create_tv_import_date);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so one is added. Parts are not zero-padded, so the
                // fifth of March shows as year-3-5.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                String today = year + "-" + month + "-" + day;
                birthdayText.setText(today);

                // Clicks on the date arrive in onClick's create_tv_import_date case, which opens
                // the date picker.
                birthdayText.setOnClickListener(this);

                LinearLayout orgLayout = findViewById(R.id.create_ll_et_five);
                orgLayout.setVisibility(View.VISIBLE);

                orgEdit = findViewById(R.id.create_et_input_content_five);

                // The note reuses the shared generic text box (create_et_box), and its label
                // is relabelled as the note.
                LinearLayout noteLayout = findViewById(R.id.create_ll_et_box);
                noteLayout.setVisibility(View.VISIBLE);

                TextView noteLabel = findViewById(R.id.create_tv_intro_et_box);
                noteLabel.setText(R.string.extra);

                noteEdit = findViewById(R.id.create_et_box);
                TextView charCountText = findViewById(R.id.create_tv_et_box_number);

                EditTextHelper.bindCharCounter(noteEdit, charCountText);
                ImageView pasteButton = findViewById(R.id.create_iv_delete_et_box_content);

                EditTextHelper.bindActionButton(noteEdit, pasteButton);
            }
        }

        initStatusBar();

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        pickContactButton.setOnClickListener(this);

        // The keyboard opens on the name field in both modes, since it is the first field
        // validated.
        EditTextHelper.showSoftInput(nameEdit, this);
        EditTextHelper.configureInput(noteEdit);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 114 is handled here. A result without a data intent leaves the fields
        // untouched.
        if (requestCode == 114) {
            if (data == null) {
                return;
            }

            // A null array leaves the fields as they were. Otherwise entries 0, 1 and 2 fill name,
            // phone and email, and the cursor moves to the end of the name.
            String[] contact = QrCodeUtils.readContact(this, data.getData());

            if (contact != null) {
                nameEdit.setText(contact[0]);
                phoneEdit.setText(contact[1]);
                emailEdit.setText(contact[2]);
                nameEdit.setSelection(nameEdit.getText().length());
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 113 is the contacts-permission request. The picker opens only if no entry is denied.
        // An empty grantResults is an interrupted request, so the picker stays closed.
        if (requestCode == 113) {
            boolean granted = grantResults.length > 0;

            // The loop stops at the first denied entry, so only that permission decides whether
            // app settings open.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    // Permanently denied: send the user to the app settings
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        // Settings open only when neither flag is set. If starting that activity
                        // throws, the trace is printed and the flow continues.
                        if (!rationaleShown && !settingsPrompted) {
                            Intent intent = ActivityNavigator.appSettingsIntent(this);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reset after a permanent denial, so a later permanent denial can open
                        // settings again.
                        rationaleShown = false;
                    } else {
                        // The user can still be asked again, so this records that a rationale case
                        // happened and holds back the settings jump.
                        rationaleShown = true;
                    }
                    break;
                }
            }

            if (granted) {
                QrCodeUtils.pickContact(this);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Cleared each time the screen comes back, so an earlier rationale case does not keep
        // blocking the settings jump.
        rationaleShown = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
