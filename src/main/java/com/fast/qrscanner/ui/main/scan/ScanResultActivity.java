/*
 * Displays one saved scan from the scanHistory table and offers actions that fit its type.
 * onCreate loads the ScanRecord by the "id" extra. showResult then parses its content with
 * ResultParser into shared fields (numbers, names, addresses, subject, body) and labeled rows, and
 * builds resultText. Only after that does onCreate pick the button labels and action strings.
 * onClick, createContact and callPhone later read those same fields, so showResult must run first.
 * Contact, call and storage actions check a permission and show a ConfirmDialog when it is
 * missing; onRequestPermissionsResult re-enters createContact, callPhone or saveImage once it is
 * granted.
 */
package com.fast.qrscanner.ui.main.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.qr.barcode.scannerlibrary.ui.ShowImageActivity;

import app.scan.ScanHelper;
import app.scan.ScanRecord;

import dialog.ConfirmDialog;

import util.ActivityNavigator;
import util.IntentUtils;
import util.QrCodeUtils;
import util.ResultParser;

import listener.CallPermissionListener;
import listener.ContactsPermissionListener;
import listener.MoreMenuListener;

import tasks.ResetButtonTask;

import java.io.File;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Acts as its own click listener: every clickable view, including the optional tertiary row, goes
 * to onClick, which tells them apart by view id. Most state lives in public fields, and
 * ResetButtonTask, MoreMenuListener and the permission listeners are all constructed with this
 * activity.
 */
public class ScanResultActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * True only for "SMS" records and set false explicitly for "Text" ones; other types leave the
     * default false. It is passed unchanged as the last argument of every IntentUtils.sendSms
     * call.
     */
    public boolean smsMode;
    public ImageView typeIcon;
    public TextView typeLabel;
    public TextView descriptionText;
    public ImageView qrImage;
    public ImageView primaryIcon;
    public TextView primaryText;
    public ImageView secondaryIcon;
    public TextView secondaryText;
    public TextView tertiaryText;
    public ImageView tertiaryIcon;
    public LinearLayout primaryActionLayout;
    public LinearLayout secondaryActionLayout;
    public LinearLayout tertiaryActionLayout;
    public TextView formatText;
    public TextView formatLabel;
    public TextView typeTitle;
    public TextView typeValue;
    public TextView timeValue;
    public TextView timeLabel;
    public TextView contentText;
    public ImageView closeButton;
    public TextView saveButton;
    public ImageView menuButton;
    /**
     * Record being shown, set once in onCreate either from loadHistory or from a direct query. Its
     * type, content, path, format, time and des fields feed all the views.
     */
    public ScanRecord scanRecord;
    public String scanType;
    /**
     * Text copied to the clipboard by the save button. showResult builds it per type as
     * label-plus-value lines, or uses the raw content for types it does not parse.
     */
    public String resultText;
    /**
     * Primary, secondary and tertiary hold the localized label text of the action assigned to each
     * button in onCreate. onClick compares them against the same string resources, and each case
     * in onCreate takes the shown label and the stored action from one resource.
     */
    public String primaryAction;
    public String secondaryAction;
    public String tertiaryAction;
    /**
     * firstLine, secondLine and thirdLine change meaning by type: first name, last name and
     * organization for cards, and the number for "Tel" and "SMS". callPhone, sendSms and
     * createContact read them.
     */
    public String firstLine;
    public String secondLine;
    public String thirdLine;
    /**
     * Name block shown on cards: first name, last name and organization joined with newlines, e.g.
     * "Ann\nLee\nAcme".
     */
    public String displayText;
    public String contactName;
    /**
     * Work address on cards, passed to IntentUtils.addContact. It is set only when the card has an
     * address and the work address is non-null.
     */
    public String primaryValue;
    /**
     * Home address on cards, but the recipient address for "E_mail" records. Both the email
     * actions and createContact read it, so its meaning depends on scanType.
     */
    public String secondaryValue;
    public String fullAddress;
    public String email;
    public String company;
    public String ssid;
    public String encryption;
    /**
     * Phone block shown on cards: primaryPhone, then workPhone after a newline when both exist.
     * callPhone dials primaryPhone when it is non-empty, otherwise workPhone.
     */
    public String phoneBlock;
    public String primaryPhone;
    public String workPhone;
    /**
     * Guards the save button: after a successful copy it turns false, so further taps return at
     * once. Nothing in this class sets it back to true.
     */
    public boolean canSave = true;
    /**
     * The Shown flags record that the last denial of that permission could still show a rationale.
     * A true value suppresses opening app settings on the next permanent denial, and onResume
     * clears all three.
     */
    public boolean contactsRationaleShown;
    public boolean callRationaleShown;
    /**
     * Downsampled image decoded in onCreate, null when decoding failed. saveImage writes it and
     * onDestroy recycles it, so it must not be drawn or saved after destruction.
     */
    public Bitmap qrBitmap;
    public boolean storageRationaleShown;
    public String jobTitle;
    public String password;
    public String website;
    public String subject;
    public String body;
    public String note;
    /**
     * The Checked flags hold shouldShowRequestPermissionRationale as read just before a request,
     * i.e. whether the user had already denied once. storageRationaleChecked is set in
     * requestStoragePermission; the contacts and call ones are not assigned in this class.
     */
    public boolean contactsRationaleChecked;
    public boolean callRationaleChecked;
    public boolean storageRationaleChecked;
    public static final int DEFAULT_ID = 0;

    /**
     * Routes taps by view id. Close, save, menu and image are handled first with if/else; the
     * action rows then go through a switch that compares the stored action strings. Each branch
     * returns, so exactly one action runs per tap, and ids without a case fall to the default and
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close_button) {
            finish();
            return;
        } else if (viewId == R.id.save_button) {
            if (!this.canSave) {
                return;
            }
            // copyToClipboard returns false when the copy is refused. In that case only a toast is
            // shown and the button keeps its state; on success the button switches to its selected
            // background and white text.
            if (IntentUtils.copyToClipboard(this, this.resultText)) {
                this.saveButton.setText(R.string.saved_to_clipboard);
                this.saveButton.setBackgroundResource(R.drawable.save_button_background_selected);
                this.saveButton.setTextColor(getResources().getColor(R.color.white));
                this.canSave = false;
                // The task is posted on a Handler created on the UI thread, so it runs on that
                // thread's looper 3000 ms later; it receives this activity and 5.
                new Handler().postDelayed(new ResetButtonTask(this, 5), 3000L);
                return;
            } else {
                Toast.makeText(this, getResources().getString(R.string.cliboard_limint), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (viewId == R.id.menu_button) {
            // The popup anchors to the menu button, aligned to its end edge. MoreMenuListener gets
            // both this activity and the popup to handle the chosen item.
            PopupMenu popupMenu = new PopupMenu(this, view, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.scan_history_more_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new MoreMenuListener(this, popupMenu));
            popupMenu.show();
            return;
        } else if (viewId == R.id.qr_code_image) {
            // Only the stored file path travels to ShowImageActivity, under the "imagePath" extra;
            // the decoded bitmap is not passed along.
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("imagePath", this.scanRecord.path);
            ActivityNavigator.navigate(this, intent);
            return;
        }
        switch (viewId) {
            case R.id.primary_action_layout:
                // primaryAction is set in onCreate for every type, including the default case, so
                // it is non-null here. Only six labels are matched; any other value returns
                // without acting.
                if (this.primaryAction.equals(getString(R.string.open_with_browser))) {
                    IntentUtils.openInBrowser(this, this.resultText, this.prefs);
                    return;
                } else if (this.primaryAction.equals(getString(R.string.send_sms))) {
                    // For "SMS" records firstLine is the number and body the message. For "Text"
                    // records firstLine stays unset, body holds the whole scanned content and
                    // smsMode is false.
                    IntentUtils.sendSms(this, this.firstLine, this.body, this.smsMode);
                    return;
                } else if (this.primaryAction.equals(getString(R.string.wifi_connect))) {
                    IntentUtils.connectWifi(this, getApplicationContext(), this.ssid, this.encryption);
                    return;
                } else if (this.primaryAction.equals(getString(R.string.email))) {
                    // For "E_mail" records secondaryValue holds the parsed recipient, and subject
                    // and body are null when the scanned code had none.
                    ActivityNavigator.sendEmail(this, this.secondaryValue, this.subject, this.body);
                    return;
                } else if (this.primaryAction.equals(getString(R.string.call))) {
                    callPhone();
                    return;
                } else if (this.primaryAction.equals(getString(R.string.create_contact))) {
                    createContact();
                    return;
                }
                return;
            case R.id.secondary_action_layout:
                // Same string matching as the primary row. "Text" records reach the email branch
                // here. "SMS" records reach the add_sms branch, which calls sendSms with the same
                // arguments as the primary send.
                if (this.secondaryAction.equals(getString(R.string.search_web))) {
                    IntentUtils.searchWeb(this, this.resultText);
                    return;
                } else if (this.secondaryAction.equals(getString(R.string.email))) {
                    ActivityNavigator.sendEmail(this, this.secondaryValue, this.subject, this.body);
                    return;
                } else if (this.secondaryAction.equals(getString(R.string.create_contact))) {
                    createContact();
                    return;
                } else if (this.secondaryAction.equals(getString(R.string.call))) {
                    callPhone();
                    return;
                } else if (this.secondaryAction.equals(getString(R.string.add_sms))) {
                    IntentUtils.sendSms(this, this.firstLine, this.body, this.smsMode);
                    return;
                }
                return;
            case R.id.tertiary_action_layout:
                // tertiaryAction is set only for Contacts, MyCard and E_mail. Those are also the
                // only cases that register this layout's click listener, so it is non-null
                // whenever this branch runs. The email target is the card's e-mail, the work one
                // else the home one. When it is null or empty, a toast is shown instead.
                if (this.tertiaryAction.equals(getString(R.string.email))) {
                    String emailAddress = this.email;
                    if (emailAddress != null && !emailAddress.equals("")) {
                        ActivityNavigator.sendEmail(this, emailAddress, this.subject, this.body);
                        return;
                    } else {
                        Toast.makeText(this, getString(R.string.nouse_email), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (this.tertiaryAction.equals(getString(R.string.search_web))) {
                    IntentUtils.searchWeb(this, this.resultText);
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * Sets up the screen in a fixed order: bind views, load the record, show the type icon, run
     * showResult, choose the button actions, fill the format, type and time rows, decode the
     * image, and register the click listeners. showResult runs before any listener is registered,
     * so every click sees the fields it set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_scan_result);
        this.typeIcon = findViewById(R.id.scan_type_icon);
        this.typeLabel = findViewById(R.id.scan_type_label);
        this.descriptionText = findViewById(R.id.scan_description);
        this.qrImage = findViewById(R.id.qr_code_image);
        this.primaryIcon = findViewById(R.id.primary_action_icon);
        this.primaryText = findViewById(R.id.primary_action_text);
        this.secondaryIcon = findViewById(R.id.secondary_action_icon);
        this.secondaryText = findViewById(R.id.secondary_action_text);
        this.tertiaryIcon = findViewById(R.id.tertiary_action_icon);
        this.tertiaryText = findViewById(R.id.tertiary_action_text);
        this.formatText = findViewById(R.id.format_value);
        this.formatLabel = findViewById(R.id.format_label);
        this.typeTitle = findViewById(R.id.type_value);
        this.typeValue = findViewById(R.id.type_label);
        this.timeValue = findViewById(R.id.time_value);
        this.timeLabel = findViewById(R.id.time_label);
        this.contentText = findViewById(R.id.scan_content_text);
        this.closeButton = findViewById(R.id.close_button);
        this.saveButton = findViewById(R.id.save_button);
        this.menuButton = findViewById(R.id.menu_button);
        this.primaryActionLayout = findViewById(R.id.primary_action_layout);
        this.secondaryActionLayout = findViewById(R.id.secondary_action_layout);
        this.tertiaryActionLayout = findViewById(R.id.tertiary_action_layout);
        int dbId = getIntent().getIntExtra("id", 0);
        // An id of 0, including when the "id" extra is missing, takes index 0 of the list returned
        // by loadHistory rather than a row with id 0. Any other id is looked up directly by primary
        // key.
        if (dbId == 0) {
            var dbHelper = ScanHelper.getDatabase(this);
            this.scanRecord = (ScanRecord) dbHelper.loadHistory().get(dbId);
        } else {
            var dbHelper = ScanHelper.getDatabase(this);
            ScanRecord record = new ScanRecord();
            // The id is bound as a query argument rather than joined into the SQL text. The
            // helper's target field is cast to SQLiteDatabase to run the raw query.
            Cursor cursor = ((SQLiteDatabase) dbHelper.target).rawQuery("select * from scanHistory where id=?",
                    new String[] {String.valueOf(dbId)});
            // Only the first matching row is copied, column by column, by name. If no row matches,
            // the record keeps the default values of a fresh ScanRecord. The cursor is closed in
            // both cases.
            if (cursor.moveToFirst()) {
                record.id = cursor.getInt(cursor.getColumnIndex("id"));
                record.content = cursor.getString(cursor.getColumnIndex("text"));
                record.time = cursor.getString(cursor.getColumnIndex("time"));
                record.path = cursor.getString(cursor.getColumnIndex("path"));
                record.format = cursor.getString(cursor.getColumnIndex("format"));
                record.type = cursor.getString(cursor.getColumnIndex("type"));
                record.des = cursor.getString(cursor.getColumnIndex("des"));
                record.collect = cursor.getInt(cursor.getColumnIndex("collect"));
            }
            cursor.close();
            this.scanRecord = record;
        }
        // scanType is compared as an exact, case-sensitive string in every switch below, e.g.
        // "Wi-Fi" and "E_mail". A type outside the listed cases gets the browser and web-search
        // buttons and the generic text label.
        this.scanType = scanRecord.type;
        initStatusBar();
        ResultParser.setTypeIcon(this.scanType, this.typeIcon);
        // showResult must run here, before the action switch and the listeners, because it fills
        // ssid, encryption, firstLine, body and the other fields that the button handlers pass on.
        showResult();
        // Picks icons, labels and action strings per type. Only Contacts, MyCard and E_mail make
        // the tertiary row visible and clickable; the other types leave its visibility as the
        // layout defines it.
        switch (this.scanType) {
            case "Wi-Fi":
                this.primaryIcon.setImageResource(R.drawable.ic_wifi_connect);
                this.primaryText.setText(R.string.wifi_connect);
                this.secondaryIcon.setImageResource(R.drawable.ic_search_web);
                this.secondaryText.setText(R.string.search_web);
                this.primaryAction = getString(R.string.wifi_connect);
                this.secondaryAction = getString(R.string.search_web);
                break;
            case "Tel":
                this.primaryIcon.setImageResource(R.drawable.ic_call);
                this.primaryText.setText(R.string.call);
                this.secondaryIcon.setImageResource(R.drawable.ic_create_contact);
                this.secondaryText.setText(R.string.create_contact);
                this.primaryAction = getString(R.string.call);
                this.secondaryAction = getString(R.string.create_contact);
                break;
            case "Contacts":
            case "MyCard":
                this.primaryIcon.setImageResource(R.drawable.ic_create_contact);
                this.primaryText.setText(R.string.create_contact);
                this.secondaryIcon.setImageResource(R.drawable.ic_call);
                this.secondaryText.setText(R.string.call);
                this.tertiaryActionLayout.setVisibility(View.VISIBLE);
                this.tertiaryIcon.setImageResource(R.drawable.ic_email);
                this.tertiaryText.setText(R.string.email);
                this.primaryAction = getString(R.string.create_contact);
                this.secondaryAction = getString(R.string.call);
                this.tertiaryAction = getString(R.string.email);
                this.tertiaryActionLayout.setOnClickListener(this);
                break;
            case "E_mail":
                this.primaryIcon.setImageResource(R.drawable.ic_email);
                this.primaryText.setText(R.string.email);
                this.secondaryIcon.setImageResource(R.drawable.ic_create_contact);
                this.secondaryText.setText(R.string.create_contact);
                this.tertiaryActionLayout.setVisibility(View.VISIBLE);
                this.tertiaryIcon.setImageResource(R.drawable.ic_search_web);
                this.tertiaryText.setText(R.string.search_web);
                this.primaryAction = getString(R.string.email);
                this.secondaryAction = getString(R.string.create_contact);
                this.tertiaryAction = getString(R.string.search_web);
                this.tertiaryActionLayout.setOnClickListener(this);
                break;
            case "SMS":
                this.primaryIcon.setImageResource(R.drawable.ic_send_sms);
                this.primaryText.setText(R.string.send_sms);
                this.secondaryIcon.setImageResource(R.drawable.ic_add_sms);
                this.secondaryText.setText(R.string.add_sms);
                this.primaryAction = getString(R.string.send_sms);
                this.smsMode = true;
                this.secondaryAction = getString(R.string.add_sms);
                break;
            // A "Text" record offers SMS and email; the body for both is the scanned content, set
            // by showResult's fallback branch.
            case "Text":
                this.primaryIcon.setImageResource(R.drawable.ic_send_sms);
                this.primaryText.setText(R.string.send_sms);
                this.smsMode = false;
                this.secondaryIcon.setImageResource(R.drawable.ic_email);
                this.secondaryText.setText(R.string.email);
                this.primaryAction = getString(R.string.send_sms);
                this.secondaryAction = getString(R.string.email);
                break;
            default:
                this.primaryIcon.setImageResource(R.drawable.ic_open_with_browser);
                this.primaryText.setText(R.string.open_with_browser);
                this.secondaryIcon.setImageResource(R.drawable.ic_search_web);
                this.secondaryText.setText(R.string.search_web);
                this.primaryAction = getString(R.string.open_with_browser);
                this.secondaryAction = getString(R.string.search_web);
                break;
        }
        // The format row's label is the localized word with a colon appended, and its value is the
        // stored format string as is.
        String formatTitle = getString(R.string.format) + ":";
        this.formatLabel.setText(formatTitle);
        this.formatText.setText(scanRecord.format);
        // typeTitle is bound to the type_value view. It shows the qr_format heading with any
        // full-width colon (U+FF1A) replaced by an ASCII colon, matching the colons appended to
        // the format and time labels.
        this.typeTitle.setText(getString(R.string.qr_format).replace("：", ":"));
        // Maps the type key to a string resource from the scanner library. This list covers more
        // types than the action switch, and anything unlisted shows the generic text label.
        switch (scanType) {
            case "Wi-Fi":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.wifi);
                break;
            case "Clipboard":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.clipboard);
                break;
            case "Contacts":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.contacts);
                break;
            case "SMS":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.sms);
                break;
            case "Tel":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.tel);
                break;
            case "URL":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.url);
                break;
            case "Paypal":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.paypal);
                break;
            case "Youtube":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.youtube);
                break;
            case "Facebook":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.facebook);
                break;
            case "MyCard":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.my_card);
                break;
            case "Twitter":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.twitter);
                break;
            case "WhatsApp":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.whatsapp);
                break;
            case "Product":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.product);
                break;
            case "Instagram":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.instagram);
                break;
            case "E_mail":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.e_mail);
                break;
            case "Website":
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.website);
                break;
            default:
                this.typeValue.setText(com.qr.barcode.scannerlibrary.R.string.text);
                break;
        }
        String timeTitle = getString(R.string.time) + ":";
        this.timeLabel.setText(timeTitle);
        this.timeValue.setText(scanRecord.time);
        String typeKey = this.scanType;
        // The header label comes from ResultParser.typeName rather than the switch above, so the
        // two type texts come from different sources.
        String typeText = ResultParser.typeName(this, typeKey);
        this.typeLabel.setText(typeText);
        this.descriptionText.setText(scanRecord.des);
        String path = scanRecord.path;
        // The first pass decodes only the bounds: with inJustDecodeBounds true no pixels are
        // allocated and only outWidth and outHeight are filled. If the file is missing or
        // unreadable, both are -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The sample size is the longer side divided by the matching screen side, using integer
        // division; it stays 1 when the image already fits. Example: a 2160x1080 image on a
        // 1080-wide screen is landscape and 2160 > 1080, so inSampleSize = 2160 / 1080 = 2. A
        // 1500-wide image gives 1500 / 1080 = 1, so no reduction. A square image takes the height
        // branch. With -1 bounds from a failed read, neither test passes.
        options.inSampleSize = 1;
        if (imgWidth > imgHeight) {
            if (imgWidth > screenWidth) {
                options.inSampleSize = imgWidth / screenWidth;
            }
        } else if (imgHeight > screenHeight) {
            options.inSampleSize = imgHeight / screenHeight;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels with the chosen sample size. A null result leaves
        // qrBitmap null and shows the placeholder, and a later storage save then shows the failure
        // toast.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        this.qrBitmap = bitmap;
        if (bitmap != null) {
            this.qrImage.setImageBitmap(bitmap);
        } else {
            this.qrImage.setImageResource(R.drawable.place_holder);
        }
        // The tertiary row is not registered here; only the Contacts, MyCard and E_mail cases
        // above register it.
        this.closeButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.primaryActionLayout.setOnClickListener(this);
        this.secondaryActionLayout.setOnClickListener(this);
        this.qrImage.setOnClickListener(this);
    }

    /**
     * Fills the detail rows and the shared fields for the six parsed types and builds resultText;
     * every other type just shows the raw content. Rows are looked up by id and made visible only
     * when they get a value, so rows for missing data keep the layout's visibility.
     */
    public final void showResult() {
        if (this.scanType.equals("Wi-Fi") || this.scanType.equals("Contacts") ||
            this.scanType.equals("Tel") || this.scanType.equals("E_mail") ||
            this.scanType.equals("SMS") || this.scanType.equals("MyCard")) {
            try {
                // A fresh ResultParser parses the stored content for this type. Its public fields
                // and getters are then read directly, so each case relies on parse having filled
                // the fields it reads.
                var parser = new ResultParser();
                parser.parse(this, this.scanType, scanRecord.content);
                String lastLine = "";
                switch (this.scanType) {
                    case "Wi-Fi":
                        ((LinearLayout) findViewById(R.id.first_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.first_line_key)).setText(R.string.wifi_ssid_label);
                        this.ssid = parser.ssid;
                        ((TextView) findViewById(R.id.first_line_value)).setText(this.ssid);

                        ((LinearLayout) findViewById(R.id.second_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.second_line_key)).setText(R.string.password);
                        this.password = parser.password;
                        ((TextView) findViewById(R.id.second_line_value)).setText(this.password);

                        ((LinearLayout) findViewById(R.id.fourth_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.fourth_line_key)).setText(R.string.encryption_type_label);
                        this.encryption = parser.securityType;
                        ((TextView) findViewById(R.id.fourth_line_value)).setText(this.encryption);

                        // Three label-plus-value lines joined by newlines. Example: ssid "Home",
                        // password "abc" and encryption "WPA" give the ssid label + "Home", a
                        // newline, the password label + "abc", a newline, then the encryption
                        // label + "WPA". A null part is appended as the text "null".
                        this.resultText =
                                getString(R.string.wifi_ssid_label)
                                + this.ssid
                                + "\n"
                                + getString(R.string.password)
                                + this.password
                                + "\n"
                                + getString(R.string.encryption_type_label)
                                + this.encryption;
                        break;
                    case "Contacts": {
                        ((LinearLayout) findViewById(R.id.first_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.first_line_key)).setText(R.string.contact_name);
                        // email keeps the card's e-mail for the tertiary email button, while
                        // contactName is the parser's full name shown in the first row.
                        this.contactName = parser.name;
                        this.email = parser.getEmail();
                        ((TextView) findViewById(R.id.first_line_value)).setText(this.contactName);

                        ((LinearLayout) findViewById(R.id.second_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.second_line_key)).setText(R.string.name);
                        var secondLineValue = (TextView) findViewById(R.id.second_line_value);
                        // If the first name is non-empty it starts the block, and the last name
                        // and organization are appended whenever they are non-null, so an empty
                        // last name still adds a newline. Otherwise the block starts with the last
                        // name and adds the organization only when it is non-empty. The MyCard
                        // case tests for emptiness in the opposite places.
                        if (!TextUtils.isEmpty(parser.getFirstName())) {
                            this.firstLine = parser.getFirstName();
                            this.displayText = this.firstLine;
                            if (parser.getLastName() != null) {
                                this.secondLine = parser.getLastName();
                                this.displayText += "\n" + this.secondLine;
                            }
                            if (parser.organization != null) {
                                this.thirdLine = parser.organization;
                                this.displayText += "\n" + this.thirdLine;
                            }
                        } else {
                            this.secondLine = parser.getLastName();
                            this.displayText = this.secondLine;
                            if (!TextUtils.isEmpty(parser.organization)) {
                                this.thirdLine = parser.organization;
                                this.displayText += "\n" + this.thirdLine;
                            }
                        }
                        secondLineValue.setText(this.displayText);

                        var address = "";
                        // The row shows when either address is non-empty. A non-null work address
                        // goes first, into primaryValue, with the home address appended after a
                        // newline. Without a work address only the home address is used, in
                        // secondaryValue. Example: work "1 Main St" and home "2 Oak Rd" give "1
                        // Main St\n2 Oak Rd".
                        if (!TextUtils.isEmpty(parser.getWorkAddress()) || !TextUtils.isEmpty(parser.getHomeAddress())) {
                            ((LinearLayout) findViewById(R.id.fourth_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.fourth_line_key)).setText(R.string.address);
                            var fourthLineValue = (TextView) findViewById(R.id.fourth_line_value);
                            if (parser.getWorkAddress() != null) {
                                this.primaryValue = parser.getWorkAddress();
                                this.fullAddress = this.primaryValue;
                                if (parser.getHomeAddress() != null) {
                                    this.secondaryValue = parser.getHomeAddress();
                                    this.fullAddress += "\n" + this.secondaryValue;
                                }
                            } else {
                                this.secondaryValue = parser.getHomeAddress();
                                this.fullAddress = this.secondaryValue;
                            }
                            fourthLineValue.setText(this.fullAddress);
                            address = getString(R.string.address) + this.fullAddress + "\n";
                        }
                        // The local string company shadows the field. this.company keeps the
                        // organization for createContact, while the local one holds the label line
                        // for resultText.
                        var company = "";
                        if (!TextUtils.isEmpty(parser.organization)) {
                            ((LinearLayout) findViewById(R.id.third_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key)).setText(R.string.company);
                            this.company = parser.organization;
                            ((TextView) findViewById(R.id.third_line_value)).setText(this.company);
                            company = getString(R.string.company) + this.company + "\n";
                        }
                        var phone = "";
                        // Same rule as the address: parser.phone goes to primaryPhone and comes
                        // first, and the work phone follows after a newline. With no phone, only
                        // the work phone is shown and stored.
                        if (!TextUtils.isEmpty(parser.getWorkPhone()) || !TextUtils.isEmpty(parser.phone)) {
                            ((LinearLayout) findViewById(R.id.second_line_layout1)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.second_line_key1)).setText(R.string.number_type_label);
                            var secondLineValue1 = (TextView) findViewById(R.id.second_line_value1);
                            if (parser.phone != null) {
                                this.primaryPhone = parser.phone;
                                this.phoneBlock = this.primaryPhone;
                                if (parser.getWorkPhone() != null) {
                                    this.workPhone = parser.getWorkPhone();
                                    this.phoneBlock += "\n" + this.workPhone;
                                }
                            } else {
                                this.workPhone = parser.getWorkPhone();
                                this.phoneBlock = this.workPhone;
                            }
                            secondLineValue1.setText(this.phoneBlock);
                            phone = getString(R.string.number_type_label) + this.phoneBlock + "\n";
                        }
                        String site = "";
                        if (!TextUtils.isEmpty(parser.getWebsite())) {
                            ((LinearLayout) findViewById(R.id.third_line_layout1)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key1)).setText(R.string.site_type_label);
                            this.website = parser.getWebsite();
                            ((TextView) findViewById(R.id.third_line_value1)).setText(this.website);
                            site = getString(R.string.site_type_label) + this.website + "\n";
                        }
                        String remark = "";
                        if (!TextUtils.isEmpty(parser.note)) {
                            ((LinearLayout) findViewById(R.id.third_line_layout2)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key2)).setText(R.string.remark);
                            this.note = parser.note;
                            ((TextView) findViewById(R.id.third_line_value2)).setText(this.note);
                            remark = getString(R.string.remark) + this.note + "\n";
                        }
                        // The name rows always give two lines. Each optional block already ends in
                        // a newline and is empty when absent; they follow in the order address,
                        // company, phone, website, note.
                        this.resultText = getString(R.string.contact_name)
                                    + this.contactName
                                    + "\n"
                                    + getString(R.string.name)
                                    + this.displayText
                                    + "\n"
                                    + address
                                    + company
                                    + phone
                                    + site
                                    + remark;
                        break;
                    }
                    // Tel uses the single content row instead of key/value rows. firstLine holds
                    // the parsed number for callPhone, while the clipboard gets the raw scanned
                    // content.
                    case "Tel":
                        this.contentText.setVisibility(View.VISIBLE);
                        this.contentText.setText(parser.getTelNumber());
                        this.firstLine = parser.getTelNumber();
                        this.resultText = this.scanRecord.content;
                        break;
                    // The SMS number goes in firstLine under the name label. The body row and text
                    // line appear only when the message is non-empty. Example: number "555" with
                    // no body gives resultText of the name label + "555\n" and nothing after.
                    case "SMS":
                        ((LinearLayout) findViewById(R.id.first_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.first_line_key)).setText(R.string.name);
                        this.firstLine = parser.smsNumber;
                        ((TextView) findViewById(R.id.first_line_value)).setText(this.firstLine);
                        if (!TextUtils.isEmpty(parser.smsBody)) {
                            ((LinearLayout) findViewById(R.id.second_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.second_line_key)).setText(R.string.text);
                            this.body = parser.smsBody;
                            ((TextView) findViewById(R.id.second_line_value)).setText(this.body);
                            lastLine = getString(R.string.text) + this.body;
                        }
                        this.resultText = getString(R.string.name) + this.firstLine + "\n" + lastLine;
                        break;
                    // The recipient is stored in secondaryValue, which the email action reads.
                    // Subject and body rows appear only when non-empty; the subject line ends with
                    // a newline and the text line does not.
                    case "E_mail": {
                        ((LinearLayout) findViewById(R.id.first_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.first_line_key)).setText(R.string.e_mail_title);
                        this.secondaryValue = parser.emailTo;
                        ((TextView) findViewById(R.id.first_line_value)).setText(this.secondaryValue);

                        var subjectLine = "";
                        if (!TextUtils.isEmpty(parser.subject)) {
                            ((LinearLayout) findViewById(R.id.second_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.second_line_key)).setText(R.string.subject);
                            this.subject = parser.subject;
                            ((TextView) findViewById(R.id.second_line_value)).setText(this.subject);
                            subjectLine = getString(R.string.subject) + this.subject + "\n";
                        }
                        if (!TextUtils.isEmpty(parser.content)) {
                            ((LinearLayout) findViewById(R.id.fourth_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.fourth_line_key)).setText(R.string.text);
                            this.body = parser.content;
                            ((TextView) findViewById(R.id.fourth_line_value)).setText(this.body);
                            lastLine = getString(R.string.text) + this.body;
                        }

                        this.resultText = getString(R.string.e_mail_title) + this.secondaryValue + "\n" + subjectLine + lastLine;
                        break;
                    }
                    // Parsed like Contacts, with a job title row added and no company row. The job
                    // title takes third_line_layout2 and the note takes third_line_layout, the
                    // reverse of the note's place in Contacts, and this.company is not set here.
                    case "MyCard": {
                        ((LinearLayout) findViewById(R.id.first_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.first_line_key)).setText(R.string.contact_name);
                        this.contactName = parser.name;
                        this.email = parser.getEmail();
                        ((TextView) findViewById(R.id.first_line_value)).setText(this.contactName);

                        ((LinearLayout) findViewById(R.id.second_line_layout)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.second_line_key)).setText(R.string.name);
                        var secondLineValue = (TextView) findViewById(R.id.second_line_value);
                        if (!TextUtils.isEmpty(parser.getFirstName())) {
                            this.firstLine = parser.getFirstName();
                            this.displayText = this.firstLine;
                            if (!TextUtils.isEmpty(parser.getLastName())) {
                                this.secondLine = parser.getLastName();
                                this.displayText += "\n" + this.secondLine;
                            }
                            if (!TextUtils.isEmpty(parser.organization)) {
                                this.thirdLine = parser.organization;
                                this.displayText += "\n" + this.thirdLine;
                            }
                        } else {
                            this.secondLine = parser.getLastName();
                            this.displayText = this.secondLine;
                            if (parser.organization != null) {
                                this.thirdLine = parser.organization;
                                this.displayText += "\n" + this.thirdLine;
                            }
                        }
                        secondLineValue.setText(this.displayText);

                        var businessAddr = "";
                        if (!TextUtils.isEmpty(parser.getHomeAddress()) || !TextUtils.isEmpty(parser.getWorkAddress())) {
                            ((LinearLayout) findViewById(R.id.fourth_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.fourth_line_key)).setText(R.string.address);
                            var fourthLineValue = (TextView) findViewById(R.id.fourth_line_value);
                            if (parser.getWorkAddress() != null) {
                                this.primaryValue = parser.getWorkAddress();
                                this.fullAddress = this.primaryValue;
                                if (parser.getHomeAddress() != null) {
                                    this.secondaryValue = parser.getHomeAddress();
                                    this.fullAddress += "\n" + this.secondaryValue;
                                }
                            } else {
                                this.secondaryValue = parser.getHomeAddress();
                                this.fullAddress = this.secondaryValue;
                            }
                            fourthLineValue.setText(this.fullAddress);
                            businessAddr = getString(R.string.address) + this.fullAddress + "\n";
                        }
                        var jobLine = "";
                        if (!TextUtils.isEmpty(parser.jobTitle)) {
                            ((LinearLayout) findViewById(R.id.third_line_layout2)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key2)).setText(R.string.jobTitle);
                            this.jobTitle = parser.jobTitle;
                            ((TextView) findViewById(R.id.third_line_value2)).setText(this.jobTitle);
                            jobLine = getString(R.string.jobTitle) + this.jobTitle + "\n";
                        }
                        var businessPhone = "";
                        if (!TextUtils.isEmpty(parser.getWorkPhone()) || !TextUtils.isEmpty(parser.phone)) {
                            ((LinearLayout) findViewById(R.id.second_line_layout1)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.second_line_key1)).setText(R.string.number_type_label);
                            var secondLineValue1 = (TextView) findViewById(R.id.second_line_value1);
                            if (parser.phone != null) {
                                this.primaryPhone = parser.phone;
                                this.phoneBlock = this.primaryPhone;
                                if (parser.getWorkPhone() != null) {
                                    this.workPhone = parser.getWorkPhone();
                                    this.phoneBlock += "\n" + this.workPhone;
                                }
                            } else {
                                this.workPhone = parser.getWorkPhone();
                                this.phoneBlock = this.workPhone;
                            }
                            secondLineValue1.setText(this.phoneBlock);
                            businessPhone = getString(R.string.number_type_label) + this.phoneBlock + "\n";
                        }
                        var personalSite = "";
                        if (!TextUtils.isEmpty(parser.getWebsite())) {
                            ((LinearLayout) findViewById(R.id.third_line_layout1)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key1)).setText(R.string.site_type_label);
                            this.website = parser.getWebsite();
                            ((TextView) findViewById(R.id.third_line_value1)).setText(this.website);
                            personalSite = getString(R.string.site_type_label) + this.website + "\n";
                        }
                        var biography = "";
                        if (!TextUtils.isEmpty(parser.note)) {
                            ((LinearLayout) findViewById(R.id.third_line_layout)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.third_line_key)).setText(R.string.remark);
                            this.note = parser.note;
                            ((TextView) findViewById(R.id.third_line_value)).setText(this.note);
                            biography = getString(R.string.remark) + this.note + "\n";
                        }
                        // The optional blocks are ordered address, phone, job title, website,
                        // note, which differs from the Contacts order.
                        this.resultText = getString(R.string.contact_name)
                                + this.contactName
                                + "\n"
                                + getString(R.string.name)
                                + this.displayText
                                + "\n"
                                + businessAddr
                                + businessPhone
                                + jobLine
                                + personalSite
                                + biography;
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or view lookup is printed and swallowed, so the
                // screen still opens. Fields set before the throw keep their values, the rest stay
                // null, and resultText may stay null too.
                e.printStackTrace();
            }
        } else {
            // Unparsed types show the raw content. It becomes both the clipboard text and the body
            // used by the "Text" SMS and email actions.
            this.contentText.setVisibility(View.VISIBLE);
            this.contentText.setText(this.scanRecord.content);
            resultText = this.scanRecord.content;
            this.body = this.scanRecord.content;
        }
    }

    /**
     * Creates a contact from the card fields once READ_CONTACTS is granted. Without it, a
     * ConfirmDialog explains the need and ContactsPermissionListener handles the answer. After a
     * grant under request code 113, onRequestPermissionsResult calls this method again.
     */
    public final void createContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            new ConfirmDialog(this, R.style.CustomDialog, getString(R.string.contact_permission_title), getString(R.string.contact_permission_msg), new ContactsPermissionListener(this)).show();
            return;
        }
        // Arguments are positional and must stay in the order addContact expects. For non-card
        // records most are null: "Tel" passes the number as firstLine, and "E_mail" passes the
        // recipient as secondaryValue.
        IntentUtils.addContact(this, this.contactName, this.firstLine, this.secondLine, this.thirdLine,
                this.secondaryValue, this.primaryValue, this.workPhone, this.primaryPhone, this.company,
                this.jobTitle, this.website, this.note);
    }

    /**
     * Dials once CALL_PHONE is granted; otherwise it shows a ConfirmDialog with
     * CallPermissionListener. A grant under request code 115 calls this method again.
     */
    public final void callPhone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            new ConfirmDialog(this, R.style.CustomDialog, getString(R.string.call_permission_title), getString(R.string.call_permission_msg), new CallPermissionListener(this)).show();
            return;
        }
        // A card (Contacts, MyCard) keeps names in firstLine..thirdLine, so it dials primaryPhone, else workPhone.
        if (this.scanType.equals("Contacts") || this.scanType.equals("MyCard")) {
            String number = TextUtils.isEmpty(this.primaryPhone) ? this.workPhone : this.primaryPhone;
            if (!TextUtils.isEmpty(number)) {
                ActivityNavigator.callPhone(this, number);
            }
            return;
        }
        // Other types try firstLine, secondLine and thirdLine in that order and dial the first
        // non-empty one; for "Tel", firstLine is the parsed number. If all three are empty,
        // nothing happens and no message is shown.
        if (this.firstLine != null && !this.firstLine.equals("")) {
            ActivityNavigator.callPhone(this, this.firstLine);
            return;
        }
        if (this.secondLine != null && !this.secondLine.equals("")) {
            ActivityNavigator.callPhone(this, this.secondLine);
            return;
        }
        if (this.thirdLine != null && !this.thirdLine.equals("")) {
            ActivityNavigator.callPhone(this, this.thirdLine);
        }
    }

    /**
     * Frees the decoded image after the activity is torn down. recycle releases its pixel memory,
     * and the field is cleared so nothing later touches the recycled bitmap; System.gc is only a
     * request to the collector.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.qrBitmap != null) {
            this.qrBitmap.recycle();
            this.qrBitmap = null;
            System.gc();
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request made in requestStoragePermission. Codes 113 and
        // 115 are handled below and lead back into createContact and callPhone. All three branches
        // stop at the first denied entry, so one denial makes allGranted false no matter what the
        // other entries say. An empty grantResults array is an interrupted request, never a grant.
        if (requestCode == 1) {
            // grantResults.length > 0 seeds allGranted, so an empty result never saves. The index
            // i walks permissions and grantResults together.
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String perm = permissions[i];
                    // A false rationale right after a denial means the system will not show the
                    // prompt again. Settings open only when neither Shown (rationale after the
                    // previous denial) nor Checked (rationale before this request) was true.
                    // Example: a first denial leaves the rationale true, so Shown becomes true and
                    // settings stay closed. A later denial with a false rationale opens settings
                    // only if the request was made with Checked false and Shown had been cleared,
                    // for instance by onResume.
                    if (!shouldShowRequestPermissionRationale(perm)) {
                        if (!this.storageRationaleShown && !this.storageRationaleChecked) {
                            openAppSettings();
                        }
                        this.storageRationaleShown = false;
                    } else {
                        this.storageRationaleShown = true;
                    }
                    allGranted = false;
                    break;
                }
            }
            // Saving needs both a record and a decoded bitmap. With either missing, the failure
            // toast is shown even though the permission was granted.
            if (allGranted) {
                if (this.scanRecord != null && this.qrBitmap != null) {
                    saveImage();
                } else {
                    Toast.makeText(this, getString(R.string.save_to_storage_failed), Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        // Same denial handling as above, using the contacts flags. A full grant re-enters
        // createContact, which checks READ_CONTACTS again before acting.
        if (requestCode == 113) {
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String perm = permissions[i];
                    if (!shouldShowRequestPermissionRationale(perm)) {
                        if (!this.contactsRationaleShown && !this.contactsRationaleChecked) {
                            openAppSettings();
                        }
                        this.contactsRationaleShown = false;
                    } else {
                        this.contactsRationaleShown = true;
                    }
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                createContact();
            }
            return;
        }
        // Same pattern for the call permission. A full grant re-enters callPhone, which re-checks
        // CALL_PHONE before dialing.
        if (requestCode == 115) {
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String perm = permissions[i];
                    if (!shouldShowRequestPermissionRationale(perm)) {
                        if (!this.callRationaleShown && !this.callRationaleChecked) {
                            openAppSettings();
                        }
                        this.callRationaleShown = false;
                    } else {
                        this.callRationaleShown = true;
                    }
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                callPhone();
            }
        }
    }

    /**
     * Writes qrBitmap through QrCodeUtils.saveToGallery under a name built from the scan type and
     * the first free counter. Its only call here is in onRequestPermissionsResult, after a full
     * storage grant and with a non-null bitmap.
     */
    public final void saveImage() {
        String type = this.scanType;
        Bitmap bitmap = this.qrBitmap;
        // The directory is Pictures/QrCode under the root returned by
        // Environment.getExternalStorageDirectory, with File.separator between the parts.
        String storageRoot = String.valueOf(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        String dirPath = storageRoot + separator + Environment.DIRECTORY_PICTURES + separator + "QrCode";
        File dir = new File(dirPath);
        // mkdir creates only the last directory level and its result is not checked. If it fails,
        // saveToGallery decides the outcome.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // pick the first file name that is not taken yet
        int counter = 1;
        String fileName = type + "_1";
        File target = new File(dir, fileName + ".jpg");
        // The loop starts from _1 and checks _1 a second time before counting up. If
        // QrCode/Wi-Fi_1.jpg and Wi-Fi_2.jpg exist, it stops with counter 4 and fileName
        // "Wi-Fi_3". If _1 is free, the loop body never runs. Only ".jpg" files in this directory
        // count as taken, and saveToGallery receives the name without an extension.
        while (target.exists()) {
            fileName = type + "_" + counter;
            target = new File(dir, fileName + ".jpg");
            counter++;
        }
        // saveToGallery's boolean result alone chooses the success or failure toast.
        if (QrCodeUtils.saveToGallery(this, fileName, bitmap)) {
            Toast.makeText(this, getString(R.string.save_to_storage_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.save_to_storage_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a ConfirmDialog first; only onConfirm makes the system request. The request uses code
     * 1, so the result lands in the storage branch of onRequestPermissionsResult. Cancel makes no
     * request.
     */
    public final void requestStoragePermission() {
        // showing dialog to ask user to request permission
        var dialog = new ConfirmDialog(this, R.style.CustomDialog,
            getString(R.string.storage_permission_title),
                getString(R.string.storage_permission_msg),
            new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public final void onConfirm() {
                    // requesting the runtime permission
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        ScanResultActivity.this.storageRationaleChecked =
                                ScanResultActivity.this.shouldShowRequestPermissionRationale(
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(
                                ScanResultActivity.this,
                                ActivityNavigator.storagePermissions,
                                1);
                    } else {
                        ScanResultActivity.this.storageRationaleChecked =
                                ScanResultActivity.this.shouldShowRequestPermissionRationale(
                                        Manifest.permission.READ_MEDIA_IMAGES);
                        ActivityCompat.requestPermissions(
                                ScanResultActivity.this,
                                new String[] {Manifest.permission.READ_MEDIA_IMAGES},
                                1);
                    }
                }

                @Override
                public final void onCancel() {
                    // do nothing
                }
            });
        dialog.show();
    }

    /**
     * Opens this app's settings page using ActivityNavigator.appSettingsIntent. If starting it
     * throws, the error is printed and the user stays on this screen.
     */
    public final void openAppSettings() {
        Intent intent = ActivityNavigator.appSettingsIntent(this);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the Shown flags on every resume, including the return from the settings page, means
     * a denial seen before the activity went to the background no longer keeps settings from
     * opening. The Checked flags are left as they are.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // resetting the rationale flags
        this.contactsRationaleShown = false;
        this.callRationaleShown = false;
        this.storageRationaleShown = false;
    }
}
