/*
 * Shows one stored scan record in detail and offers actions on it: share, copy, a collect toggle,
 * description editing, code and image viewing, and one main action that depends on the type (web
 * search, Wi-Fi connect or add to contacts). onCreate loads the record by the "id" extra, either
 * from the history list or by a direct query on the scanHistory table. showResultDetails then
 * parses structured types into labelled rows and fills shared string fields such as resultText,
 * the phone numbers and the Wi-Fi credentials. onClick and the permission callbacks read those
 * fields later, so showResultDetails has to run during onCreate before any button can be tapped.
 * Contact and call actions check their permission first, and onRequestPermissionsResult retries
 * them after a grant.
 */
package com.fast.qrscanner.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.dialog.NameDialog;
import com.qr.barcode.scannerlibrary.ui.ShowImageActivity;
import com.qr.barcode.scannerlibrary.ui.view.RollTextView;


import callback.WifiConnectCallback;

import callpermission.CallPermissionAction;

import contactpermission.ContactPermissionAction;

import dialog.PermissionDialog;

import history.HistoryEntry;
import history.HistoryManager;

import holder.WifiHolder;

import app.ui.listener.ResultButtonClickListener;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import app.scan.ScanHelper;
import app.scan.ScanRecord;

import java.util.ArrayList;
import java.util.EnumMap;

import util.ActivityNavigator;
import util.QrCodeUtils;
import util.ResultParser;

import wifi.WifiConnector;

/**
 * Activity that acts as the click listener for all eight tappable views registered at the end of
 * onCreate; onClick tells them apart by view id.
 */
public class ScanResultActivity extends BaseManagerActivity implements View.OnClickListener {

    /**
     * Fallback for the "id" extra, so an intent without that extra loads the same record as an
     * explicit id of 0 through the history-list branch.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Record being shown; assigned once in onCreate and later changed in place when the collect
     * flag is toggled, then written back under its id.
     */
    public ScanRecord scanRecord;

    public ImageView logoView, shareButton, backView, saveBitmapView, editDesView, viewIcon;

    public TextView typeView, descView, timeView, commonText, functionOneText, collectText;

    public LinearLayout functionOneLayout, copyLayout, collectLayout, viewLayout;

    public ImageView functionOneIcon, collectIcon;

    /**
     * Values taken from the parsed content by showResultDetails and read later by the handlers:
     * resultText feeds share, copy and search, networkName and wifiPassword feed the Wi-Fi
     * connect, the three phone fields feed callNumber, and the contact fields feed addToContacts.
     * Fields the current type does not touch stay null.
     */
    public String contactName, phoneNumber, primaryEmail, emailAddress, contactText,
            secondPhone, thirdPhone, jobTitle, addressText, address, addressLine2, organization,
            birthday, note, networkName, securityType, wifiPassword, subject, content, emailText,
            resultText, functionLabel, codeType;

    /**
     * Set after the first successful clipboard write; later taps skip the clipboard and only
     * repeat the success toast.
     */
    public boolean copied = false;

    /**
     * Per-request memory of a denial that came with a rationale; onRequestPermissionsResult uses
     * them to skip opening app settings once, and onResume clears the first three of them.
     */
    public boolean callPermissionDenied, contactPermissionDenied, contactsDenied, phoneDenied, storagePermissionDenied;

    /**
     * Runs in a fixed order: bind views, load the record, derive codeType, then fill the details
     * and the type-dependent buttons, because those later steps read scanRecord or codeType.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the findViewById calls below, which would otherwise
        // find no views.
        setContentView(R.layout.activity_scan_result);

        logoView = findViewById(R.id.scan_result_iv_logo);
        typeView = findViewById(R.id.scan_result_tv_logo_type);
        descView = findViewById(R.id.scan_result_tv_des);
        saveBitmapView = findViewById(R.id.scan_result_iv_save_bitmap);
        timeView = findViewById(R.id.scan_result_tv_time_data);
        commonText = findViewById(R.id.scan_result_tv_scan_result_common);
        backView = findViewById(R.id.scan_result_iv_back);
        shareButton = findViewById(R.id.scan_result_iv_share);
        editDesView = findViewById(R.id.scan_result_iv_edit_des);
        functionOneLayout = findViewById(R.id.scan_result_ll_function_one);
        functionOneIcon = findViewById(R.id.scan_result_iv_function_one);
        functionOneText = findViewById(R.id.scan_result_tv_function_one);
        copyLayout = findViewById(R.id.scan_result_ll_copy);
        collectLayout = findViewById(R.id.scan_result_ll_collect);
        collectIcon = findViewById(R.id.scan_result_iv_collect);
        collectText = findViewById(R.id.scan_result_tv_collect);
        viewLayout = findViewById(R.id.scan_result_ll_view);
        viewIcon = findViewById(R.id.scan_result_iv_view);

        int id = getIntent().getIntExtra("id", DEFAULT_ID);
        // Id 0 opens the first history entry; any other id is looked up in the database
        if (id == 0) {
            // The history list holds untyped entries, so the element at index 0 is cast to
            // ScanRecord; an empty history list makes get(0) throw here.
            scanRecord = (ScanRecord) ScanHelper.getDatabase(this).loadHistory().get(id);
        } else {
            // The helper's underlying SQLiteDatabase is queried directly, with the id passed as a
            // bound argument rather than concatenated into the SQL.
            ScanHelper dataBaseHelper = ScanHelper.getDatabase(this);
            ScanRecord record = new ScanRecord();
            String[] args = {String.valueOf(id)};
            Cursor cursor = ((SQLiteDatabase) dataBaseHelper.target).rawQuery("select * from scanHistory where id=?", args);
            // Only the first matching row is copied; when no row matches, the record keeps the
            // default field values of a fresh ScanRecord.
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
            // The cursor is closed whether or not a row was found, before the record is stored in
            // the field.
            cursor.close();
            scanRecord = record;
        }
        // codeType drives the icon, the detail layout, the main action and the type label below.
        codeType = scanRecord.type;

        // Alternating counter kept in preferences: starting from 0, the first opening stores 1 and
        // calls loadBannerAd, the next finds 1, resets it to 0 and calls
        // loadBannerAdWithLifecycle, so the two loaders take turns across openings.
        int number = prefs.getInt("show_banner_number", 0);
        if (number == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", number + 1).apply();
            loadBannerAd();
        }

        // The logo icon is chosen by ResultParser from the type key alone.
        ResultParser.setTypeIcon(codeType, logoView);

        // Parses the content and fills the shared string fields; it has to follow the assignment
        // of codeType because it branches on it.
        showResultDetails();

        // Picks the main action. The chosen label is also kept in functionLabel, which onClick
        // compares against the same string resources to decide what a tap does. Types not listed,
        // such as Website or URL, fall through to the search action.
        switch (codeType) {
            case "Contacts":
            case "Tel":
            case "E_mail":
            case "MyCard":
            case "SMS":
                functionOneIcon.setImageResource(R.drawable.result_ic_contact);
                functionOneText.setText(R.string.add_to_contacts);
                functionLabel = getString(R.string.add_to_contacts);
                break;
            case "Wi-Fi":
                functionOneIcon.setImageResource(R.drawable.result_ic_wifi);
                functionOneText.setText(R.string.connect_to_network);
                functionLabel = getString(R.string.connect_to_network);
                break;
            case "Text":
            default:
                functionOneIcon.setImageResource(R.drawable.result_ic_search);
                functionOneText.setText(R.string.search);
                functionLabel = getString(R.string.search);
                break;
        }

        // Barcode types get one view icon and all other types another, as decided by
        // ResultParser.isBarcode.
        if (ResultParser.isBarcode(codeType)) {
            viewIcon.setImageResource(R.drawable.result_ic_view);
        } else {
            viewIcon.setImageResource(R.drawable.result_ic_view2);
        }

        // The scan time is shown exactly as stored, as a string without any formatting.
        timeView.setText(scanRecord.time);

        // Maps the stored type key to a localised name from the scanner library's resources; an
        // unknown key reaches the default case and the raw key itself is shown.
        String typeName = codeType;
        EnumMap hints = QrCodeUtils.hints;
        switch (typeName) {
            case "MyCard":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.my_card);
                break;
            case "Website":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.website);
                break;
            case "Contacts":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.contacts);
                break;
            case "SMS":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.sms);
                break;
            case "Tel":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.tel);
                break;
            case "URL":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.url);
                break;
            case "Text":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.text);
                break;
            case "Wi-Fi":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.wifi);
                break;
            case "Clipboard":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.clipboard);
                break;
            case "Product":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.product);
                break;
            case "E_mail":
                typeName = getString(com.qr.barcode.scannerlibrary.R.string.e_mail);
                break;
            default:
                break;
        }
        typeView.setText(typeName);

        // The description row appears only when a description was saved; both null and an empty
        // value hide it.
        if (TextUtils.isEmpty(scanRecord.des)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(scanRecord.des);
        }

        // collect is treated as a flag: 0 offers to collect, and any other value offers to cancel.
        if (scanRecord.collect == 0) {
            collectIcon.setImageResource(R.drawable.result_ic_collect);
            collectText.setText(R.string.collect);
        } else {
            collectIcon.setImageResource(R.drawable.result_ic_collected);
            collectText.setText(R.string.cancel_collect);
        }

        // read only the image bounds first to choose a sample size that fits the screen
        String path = scanRecord.path;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // When the file is missing or cannot be decoded, the bounds pass reports both sizes as -1,
        // so neither branch below raises the sample size and the full decode later returns null.
        int w = opts.outWidth;//bm size
        int h = opts.outHeight;//bm size
        // Screen width and height in pixels are the targets the image's longer side is measured
        // against.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int wScreen = mDisplay.getWidth();
        int hScreen = mDisplay.getHeight();

        //compute inSampleSize
        opts.inSampleSize = 1;
        // The longer side is compared with the matching screen side and the ratio is truncated: a
        // 4000x3000 image on a 1080x1920 screen gives 4000/1080 = 3, while a 1000x3000 image gives
        // 3000/1920 = 1, so a ratio below 2 never shrinks the image.
        if (w > h) {
            if (w > wScreen) {
                opts.inSampleSize = w / wScreen;
            }
        } else {
            if (h > hScreen) {
                opts.inSampleSize = h / hScreen;
            }
        }

        // The second pass decodes the pixels with the sample size chosen above.
        opts.inJustDecodeBounds = false;
        Bitmap showBitmap = BitmapFactory.decodeFile(path, opts);

        // A failed decode falls back to a bundled placeholder, so the image view is always given
        // some image.
        if (null != showBitmap) {
            saveBitmapView.setImageBitmap(showBitmap);
        } else {
            saveBitmapView.setImageResource(R.drawable.ic_scan_result_defult_save_bitmap);
        }

        // All eight views route into onClick, which tells them apart by id.
        backView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editDesView.setOnClickListener(this);
        saveBitmapView.setOnClickListener(this);
        functionOneLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        viewLayout.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. The share, copy and main-action branches depend on fields that
     * showResultDetails filled during onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_result_iv_back) {
            finish();
        } else if (v.getId() == R.id.scan_result_iv_share) {
            // Shares resultText, which is the labelled multi-line summary for structured types or
            // the raw content for all other types.
            ActivityNavigator.shareText(this, resultText);
        } else if (v.getId() == R.id.scan_result_ll_collect) {
            // Flips the flag between 0 and 1, saves the whole record under its id, then redraws
            // the button from the new value; for example, 0 becomes 1 and the button switches to
            // cancel.
            scanRecord.collect = scanRecord.collect == 0 ? 1 : 0;

            ScanHelper dataBaseHelper = ScanHelper.getDatabase(this);
            dataBaseHelper.updateRecord(scanRecord.id, scanRecord);

            collectIcon.setImageResource(scanRecord.collect == 0 ? R.drawable.result_ic_collect : R.drawable.result_ic_collected);
            collectText.setText(scanRecord.collect == 0 ? R.string.collect : R.string.cancel_collect);

            // The first entry of the HistoryManager list is then passed to
            // ActivityNavigator.updateEntry together with its own createChanged value; an empty
            // list would make get(0) throw.
            HistoryManager manager = HistoryManager.getInstance(this);
            HistoryEntry entry = (HistoryEntry) manager.getEntries().get(0);
            ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);

        } else if (v.getId() == R.id.scan_result_iv_edit_des) {
            // Opens the description editor filled with the current description; a tap outside the
            // dialog does not dismiss it.
            Dialog dialog = new NameDialog(this, this, false,
                    getString(R.string.describe), scanRecord.des, "", getString(R.string.dialog_ok), new ScanHelper(this, 14));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (v.getId() == R.id.scan_result_ll_view) {
            // Hands type, format, content and description to LookCodeActivity as extras.
            Intent intent = new Intent(this, LookCodeActivity.class);
            intent.putExtra("codeType", codeType);
            intent.putExtra("codeFormat", scanRecord.format);
            intent.putExtra("content", scanRecord.content);
            intent.putExtra("des", scanRecord.des);
            ActivityNavigator.navigate(this, intent);
        } else if (v.getId() == R.id.scan_result_ll_copy) {
            // The clipboard is written at most once per instance of this screen; repeat taps only
            // confirm.
            if (!copied) {
                String text = resultText;
                // A clipboard failure shows the failure toast and returns before copied is set, so
                // the next tap tries again.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", text);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.scan_result_copy_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                copied = true;
                Toast.makeText(this, getResources().getString(R.string.scan_result_copy_succeeded), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.scan_result_copy_succeeded), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.scan_result_ll_function_one) {
            // The action is chosen by comparing the label text set in onCreate, so it follows the
            // same type mapping as the button caption.
            if (functionLabel.equals(getString(R.string.search))) {
                String text = resultText;
                try {
                    if (text.length() > 6) {
                        if (!text.substring(0, 4).equals("http")
                                && !text.substring(0, 6).equals("market")
                                && !text.substring(0, 5).equals("https")) {
                            if (text.substring(0, 4).equals("www.")) {
                                text = "http://" + text + "/";
                            } else {
                                text = ActivityNavigator.buildSearchUrl(this, text, prefs);
                            }
                        }
                    } else {
                        text = ActivityNavigator.buildSearchUrl(this, text, prefs);
                    }
                    // Opens the final text with ACTION_VIEW. A missing handler or any other
                    // exception is only printed, so the tap then has no visible effect.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(text));
                    startActivity(intent);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (functionLabel.equals(getString(R.string.connect_to_network))) {
                // Builds a holder with the application context and the Wi-Fi service before the
                // parsed SSID and password are handed to WifiConnector.
                Context context = this.getApplicationContext();
                String ssid = networkName;
                String password = wifiPassword;
                WifiHolder wifiHolder = new WifiHolder(16);
                wifiHolder.context = context;
                wifiHolder.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Connecting needs permission to modify system settings; without it the tap only
                // opens that settings screen for this package under request code 11 and does
                // nothing else.
                boolean canWrite = Settings.System.canWrite(context);
                if (!canWrite) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 11);
                }
                if (canWrite) {
                    // When Wi-Fi is off, the Wi-Fi settings screen is started and the state is
                    // read again right away; connect runs only if the adapter already reports
                    // enabled at that moment.
                    if (!((WifiManager) ((Context) wifiHolder.context).getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                            .isWifiEnabled()) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        if (((WifiManager) ((Context) wifiHolder.context).getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                                .isWifiEnabled()) {
                            WifiConnector connector = new WifiConnector(context, wifiHolder);
                            try {
                                connector.connect(ssid, password, new WifiConnectCallback(25));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With Wi-Fi already on, the credentials go straight to WifiConnector; any
                        // exception from connect is printed and swallowed.
                        WifiConnector connector = new WifiConnector(context, wifiHolder);
                        try {
                            connector.connect(ssid, password, new WifiConnectCallback(25));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (functionLabel.equals(getString(R.string.add_to_contacts))) {
                addToContacts();
            }
        } else if (v.getId() == R.id.scan_result_iv_save_bitmap) {
            // Opens ShowImageActivity with the record's stored image path.
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("imagePath", scanRecord.path);
            ActivityNavigator.navigate(this, intent);
        }
    }

    /**
     * Handles three request codes the same way. Only the first denied permission is examined; when
     * every entry is granted, the follow-up for that code runs. For 113 and 115 the follow-up is
     * addToContacts or callNumber, which check the permission again themselves. An empty result
     * array skips the loop and goes straight to the follow-up.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // a permanently denied permission sends the user to the app settings
        if (requestCode == 1) {
            // Denial sequence: a denial where the rationale should still be shown sets
            // storagePermissionDenied. The next denial without a rationale finds the flag set,
            // skips openAppSettings once and clears it, so only a later permanent denial opens
            // settings.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (!storagePermissionDenied) {
                            openAppSettings();
                        }
                        storagePermissionDenied = false;
                    } else {
                        storagePermissionDenied = true;
                    }
                    return;
                }
            }
            // Reached only when no entry was denied; this branch then shows the save-image hint
            // toast.
            Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 113) {
            // Same pattern for request code 113, except that contactsDenied also suppresses the
            // settings screen; the follow-up is addToContacts.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (!contactPermissionDenied && !contactsDenied) {
                            openAppSettings();
                        }
                        contactPermissionDenied = false;
                    } else {
                        contactPermissionDenied = true;
                    }
                    return;
                }
            }
            addToContacts();
        } else if (requestCode == 115) {
            // Same pattern for request code 115, where phoneDenied also suppresses the settings
            // screen and callNumber is the follow-up.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (!callPermissionDenied && !phoneDenied) {
                            openAppSettings();
                        }
                        callPermissionDenied = false;
                    } else {
                        callPermissionDenied = true;
                    }
                    return;
                }
            }
            callNumber();
        }
    }

    /**
     * Clears the three rationale flags each time the activity resumes, so a rationale denial
     * suppresses the settings screen only until then; contactsDenied and phoneDenied are left
     * untouched.
     */
    @Override
    public final void onResume() {
        super.onResume();
        contactPermissionDenied = false;
        callPermissionDenied = false;
        storagePermissionDenied = false;
    }

    /**
     * Either shows the contact permission dialog or starts a contact insert filled from the fields
     * that showResultDetails set for the current type.
     */
    public final void addToContacts() {
        // The check is on READ_CONTACTS; without it the PermissionDialog is shown and nothing is
        // inserted on this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            new PermissionDialog(this, R.style.dialogTheme, getString(R.string.no_contact_permission), getString(R.string.no_contact_permission_deny), new ContactPermissionAction(this, 15)).show();
        } else {
            // Local copies pair fields with contact kinds: emailAddress becomes the home email,
            // primaryEmail the work email, secondPhone the work phone, thirdPhone the work fax,
            // address the work postal address and addressLine2 the home one.
            String email = emailAddress, workEmail = primaryEmail, name = contactName,
                    phone = phoneNumber, workPhone = secondPhone, workFax = thirdPhone,
                    homeAddress = addressLine2, address = this.address,
                    jobTitle = this.jobTitle, note = this.note, organization = this.organization,
                    birthday = this.birthday;
            // Name, main phone, job title, notes and company go in as plain insert extras; fields
            // that were never filled are passed as null extras.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organization);
            // The remaining values travel as data rows in this list, each tagged with a MIME type
            // and a TYPE constant; all seven rows are added even when their value is null.
            ArrayList<ContentValues> contactData = new ArrayList<>();

            // The birthday is stored as an event row of birthday type, with the parsed text as its
            // start date and no conversion.
            ContentValues birthdayValues = new ContentValues();
            birthdayValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            birthdayValues.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            birthdayValues.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            contactData.add(birthdayValues);

            // Phone rows share the Phone MIME type and differ only in TYPE: work fax here, work
            // phone next.
            ContentValues workFaxValues = new ContentValues();
            workFaxValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            workFaxValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            workFaxValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workFax);
            contactData.add(workFaxValues);

            ContentValues workPhoneValues = new ContentValues();
            workPhoneValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            workPhoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            workPhoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhone);
            contactData.add(workPhoneValues);

            // Email rows likewise share the Email MIME type, with the work address first and the
            // home address second.
            ContentValues workEmailValues = new ContentValues();
            workEmailValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            workEmailValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            workEmailValues.put(ContactsContract.CommonDataKinds.Email.DATA, workEmail);
            contactData.add(workEmailValues);

            ContentValues emailValues = new ContentValues();
            emailValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            emailValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            contactData.add(emailValues);

            // Postal rows put the whole address text in the StructuredPostal data column, typed
            // work here and home next.
            ContentValues addressValues = new ContentValues();
            addressValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, address);
            contactData.add(addressValues);

            ContentValues homeAddressValues = new ContentValues();
            homeAddressValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, homeAddress);
            contactData.add(homeAddressValues);

            // The list is attached under the Insert.DATA extra, and the insert screen is started
            // through ActivityNavigator.
            intent.putExtra(ContactsContract.Intents.Insert.DATA, contactData);
            ActivityNavigator.navigate(this, intent);
        }
    }

    /**
     * Calls the first non-empty number in the order main phone, work phone, work fax; e.g. with
     * phoneNumber empty and secondPhone set, secondPhone is dialled. When all three are null or
     * empty, nothing happens.
     */
    public final void callNumber() {
        // Without CALL_PHONE a PermissionDialog is shown instead, and no number is dialled on this
        // call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            new PermissionDialog(this, R.style.dialogTheme,
                    getString(R.string.call_permission), getString(R.string.call_permission_denied),
                    new CallPermissionAction(this, 13)).show();
        } else {
            if (phoneNumber != null && !phoneNumber.equals("")) {
                ActivityNavigator.callPhone(this, phoneNumber);
            } else if (secondPhone != null && !secondPhone.equals("")) {
                ActivityNavigator.callPhone(this, secondPhone);
            } else if (thirdPhone != null && !thirdPhone.equals("")) {
                ActivityNavigator.callPhone(this, thirdPhone);
            }
        }
    }

    /**
     * Builds the detail view and the shared fields from the record content. Six structured types
     * are parsed with ResultParser into up to seven labelled row slots, and each case ends by
     * composing resultText from the same values. Every other type shows the raw content in a
     * single text view.
     */
    public final void showResultDetails() {
        if (codeType.equals("Wi-Fi")
                || codeType.equals("Contacts")
                || codeType.equals("Tel")
                || codeType.equals("E_mail")
                || codeType.equals("SMS")
                || codeType.equals("MyCard")) {
            // Any exception from parsing or view setup is caught below. Fields already assigned
            // keep their values, but resultText is assigned only at the end of each case, so it
            // stays unset if a case throws before that point.
            try {
                ResultParser parser = new ResultParser();
                parser.parse(this, codeType, scanRecord.content);

                LinearLayout resultLayout = findViewById(R.id.scan_result_ll_attribute);
                LinearLayout mainLayout = findViewById(R.id.scan_result_ll_data);

                resultLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);

                // Row slots are reused per type with different meanings; for example, slot four
                // holds the job title for Contacts but the birthday for MyCard.
                switch (codeType) {
                    // Wi-Fi always fills three rows, even when a value is empty, and keeps
                    // networkName and wifiPassword for the connect action.
                    case "Wi-Fi":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textNetworkName = findViewById(R.id.tv_result_attribute_one);
                        textNetworkName.setVisibility(View.VISIBLE);
                        textNetworkName.setText(R.string.network_name_colon);
                        RollTextView tvNetworkName = findViewById(R.id.tv_result_one);
                        networkName = parser.ssid;
                        tvNetworkName.setText(networkName);

                        findViewById(R.id.ll_result_two).setVisibility(View.VISIBLE);
                        TextView textSecurityType = findViewById(R.id.tv_result_attribute_two);
                        textSecurityType.setVisibility(View.VISIBLE);
                        textSecurityType.setText(R.string.security_type_colon);
                        RollTextView tvSecurityType = findViewById(R.id.tv_result_two);
                        securityType = parser.securityType;
                        tvSecurityType.setText(securityType);

                        findViewById(R.id.ll_result_three).setVisibility(View.VISIBLE);
                        TextView textPassword = findViewById(R.id.tv_result_attribute_three);
                        textPassword.setVisibility(View.VISIBLE);
                        textPassword.setText(R.string.password_colon);
                        RollTextView tvPassword = findViewById(R.id.tv_result_three);
                        wifiPassword = parser.password;
                        tvPassword.setText(wifiPassword);
                        // The summary has three lines, each a localised label followed by its
                        // value: network name, security type, then password.
                        resultText = getString(R.string.network_name_colon) + networkName + "\n"
                                + getString(R.string.security_type_colon) + securityType + "\n"
                                + getString(R.string.password_colon) + wifiPassword;
                        break;
                    // Contacts always shows the name and phone rows; the email, job title,
                    // address, organization and birthday rows appear only when the parser supplied
                    // them.
                    case "Contacts":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textName = findViewById(R.id.tv_result_attribute_one);
                        textName.setVisibility(View.VISIBLE);
                        textName.setText(R.string.name_colon);
                        RollTextView tvName = findViewById(R.id.tv_result_one);
                        contactName = parser.name;
                        tvName.setText(contactName);

                        findViewById(R.id.ll_result_two).setVisibility(View.VISIBLE);
                        TextView textPhone = findViewById(R.id.tv_result_attribute_two);
                        textPhone.setVisibility(View.VISIBLE);
                        textPhone.setText(R.string.tel_colon);
                        RollTextView tvPhone = findViewById(R.id.tv_result_two);
                        // With a main phone, the work phone and fax are appended when non-null;
                        // e.g. 111, 222 and a null fax show 111 and 222 on two lines. Without a
                        // main phone, the work phone leads and the fax is appended only when
                        // non-empty, so if both are missing contactText is null.
                        if (!TextUtils.isEmpty(parser.phone)) {
                            phoneNumber = parser.phone;
                            contactText = phoneNumber;
                            if (parser.getWorkPhone() != null) {
                                secondPhone = parser.getWorkPhone();
                                contactText = contactText + "\n" + secondPhone;
                            }
                            if (parser.getWorkFax() != null) {
                                thirdPhone = parser.getWorkFax();
                                contactText = contactText + "\n" + thirdPhone;
                            }
                        } else {
                            secondPhone = parser.getWorkPhone();
                            contactText = secondPhone;
                            if (!TextUtils.isEmpty(parser.getWorkFax())) {
                                thirdPhone = parser.getWorkFax();
                                contactText = contactText + "\n" + thirdPhone;
                            }
                        }
                        tvPhone.setText(contactText);
                        ImageView imageViewClickTwo = findViewById(R.id.iv_result_two);
                        imageViewClickTwo.setVisibility(View.VISIBLE);
                        imageViewClickTwo.setImageResource(R.drawable.contact_ic_tel);
                        // The tel icon next to the phone row gets its own
                        // ResultButtonClickListener; each icon in this method is built with a
                        // distinct integer from 0 to 7.
                        imageViewClickTwo.setOnClickListener(new ResultButtonClickListener(this, 0));

                        String contactEmail = "";
                        // The email row appears if either address is non-empty. The work address
                        // fills primaryEmail and is listed first, and the home address fills
                        // emailAddress, so with both present they appear on two lines, work then
                        // home.
                        if (!(TextUtils.isEmpty(parser.getWorkEmail()) && TextUtils.isEmpty(parser.getHomeEmail()))) {
                            findViewById(R.id.ll_result_three).setVisibility(View.VISIBLE);
                            TextView textEmail = findViewById(R.id.tv_result_attribute_three);
                            textEmail.setVisibility(View.VISIBLE);
                            textEmail.setText(R.string.e_mail_colon);
                            RollTextView tvEmail = findViewById(R.id.tv_result_three);
                            if (parser.getWorkEmail() != null) {
                                primaryEmail = parser.getWorkEmail();
                                emailText = primaryEmail;
                                if (parser.getHomeEmail() != null) {
                                    emailAddress = parser.getHomeEmail();
                                    emailText = emailText + "\n" + emailAddress;
                                }
                            } else {
                                emailAddress = parser.getHomeEmail();
                                emailText = emailAddress;
                            }
                            tvEmail.setText(emailText);
                            contactEmail = getString(R.string.e_mail_colon) + emailText + "\n";

                            ImageView imageViewClickThree = findViewById(R.id.iv_result_three);
                            imageViewClickThree.setVisibility(View.VISIBLE);
                            imageViewClickThree.setImageResource(R.drawable.contact_ic_emial);
                            imageViewClickThree.setOnClickListener(new ResultButtonClickListener(this, 1));
                        }
                        // Each optional row builds its part of resultText as label, value and a
                        // line break, or leaves an empty string so the final concatenation adds
                        // nothing for it.
                        String contactJobTitle = "";
                        if (!TextUtils.isEmpty(parser.jobTitle)) {
                            findViewById(R.id.ll_result_four).setVisibility(View.VISIBLE);
                            TextView textJobTitle = findViewById(R.id.tv_result_attribute_four);
                            textJobTitle.setVisibility(View.VISIBLE);
                            textJobTitle.setText(R.string.jod_title_colon);
                            RollTextView tvJobTitle = findViewById(R.id.tv_result_four);
                            jobTitle = parser.jobTitle;
                            tvJobTitle.setText(jobTitle);
                            contactJobTitle = getString(R.string.jod_title_colon) + jobTitle + "\n";
                        }
                        String contactAddress = "";
                        // The address follows the email logic: the work address goes into address,
                        // the home address into addressLine2, and the work one is listed first.
                        if (!(TextUtils.isEmpty(parser.getHomeAddress()) && TextUtils.isEmpty(parser.getWorkAddress()))) {
                            findViewById(R.id.ll_result_five).setVisibility(View.VISIBLE);
                            TextView textAddress = findViewById(R.id.tv_result_attribute_five);
                            textAddress.setVisibility(View.VISIBLE);
                            textAddress.setText(R.string.address_colon);
                            RollTextView tvAddress = findViewById(R.id.tv_result_five);
                            if (parser.getWorkAddress() != null) {
                                address = parser.getWorkAddress();
                                addressText = address;
                                if (parser.getHomeAddress() != null) {
                                    addressLine2 = parser.getHomeAddress();
                                    addressText = addressText + "\n" + addressLine2;
                                }
                            } else {
                                addressLine2 = parser.getHomeAddress();
                                addressText = addressLine2;
                            }
                            tvAddress.setText(addressText);
                            contactAddress = getString(R.string.address_colon) + addressText + "\n";
                        }
                        String contactOrganization = "";
                        if (!TextUtils.isEmpty(parser.organization)) {
                            findViewById(R.id.ll_result_six).setVisibility(View.VISIBLE);
                            TextView textOrganization = findViewById(R.id.tv_result_attribute_six);
                            textOrganization.setVisibility(View.VISIBLE);
                            textOrganization.setText(R.string.org_colon);
                            RollTextView tvOrganization = findViewById(R.id.tv_result_six);
                            organization = parser.organization;
                            tvOrganization.setText(organization);
                            contactOrganization = getString(R.string.org_colon) + organization + "\n";
                        }
                        String contactBirthday = "";
                        if (!TextUtils.isEmpty(parser.birthday)) {
                            findViewById(R.id.ll_result_seven).setVisibility(View.VISIBLE);
                            TextView textBirthday = findViewById(R.id.tv_result_attribute_seven);
                            textBirthday.setVisibility(View.VISIBLE);
                            textBirthday.setText(R.string.birthday_colon);
                            RollTextView tvBirthday = findViewById(R.id.tv_result_seven);
                            birthday = parser.birthday;
                            tvBirthday.setText(birthday);
                            contactBirthday = getString(R.string.birthday_colon) + birthday + "\n";
                        }
                        // Summary order for Contacts: name, phone, then email, job title, address,
                        // organization and birthday, each optional part already ending in a line
                        // break.
                        resultText = getString(R.string.name_colon) + contactName + "\n"
                                + getString(R.string.tel_colon) + contactText + "\n" + contactEmail + contactJobTitle + contactAddress + contactOrganization + contactBirthday;
                        break;
                    // Tel shows a single number row with a call icon and sets phoneNumber, which
                    // callNumber tries first.
                    case "Tel":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textTel = findViewById(R.id.tv_result_attribute_one);
                        textTel.setVisibility(View.VISIBLE);
                        textTel.setText(R.string.tel_colon);
                        RollTextView tvTel = findViewById(R.id.tv_result_one);
                        phoneNumber = parser.getTelNumber();
                        tvTel.setText(phoneNumber);

                        ImageView imageViewClickTel = findViewById(R.id.iv_result_one);
                        imageViewClickTel.setVisibility(View.VISIBLE);
                        imageViewClickTel.setImageResource(R.drawable.contact_ic_tel);
                        imageViewClickTel.setOnClickListener(new ResultButtonClickListener(this, 2));
                        resultText = getString(R.string.tel_colon) + phoneNumber;
                        break;
                    // E_mail puts the recipient in emailAddress and adds subject and body rows
                    // only when present; the body is the last part of the summary and has no
                    // trailing line break.
                    case "E_mail":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textEmailTo = findViewById(R.id.tv_result_attribute_one);
                        textEmailTo.setVisibility(View.VISIBLE);
                        textEmailTo.setText(R.string.to_colon);
                        RollTextView tvEmailTo = findViewById(R.id.tv_result_one);
                        emailAddress = parser.emailTo;
                        tvEmailTo.setText(emailAddress);

                        ImageView imageViewClickEmailTo = findViewById(R.id.iv_result_one);
                        imageViewClickEmailTo.setVisibility(View.VISIBLE);
                        imageViewClickEmailTo.setImageResource(R.drawable.contact_ic_emial);
                        imageViewClickEmailTo.setOnClickListener(new ResultButtonClickListener(this, 3));

                        String emailSubject = "";
                        if (!TextUtils.isEmpty(parser.subject)) {
                            findViewById(R.id.ll_result_two).setVisibility(View.VISIBLE);
                            TextView textResultTwoAttribute = findViewById(R.id.tv_result_attribute_two);
                            textResultTwoAttribute.setVisibility(View.VISIBLE);
                            textResultTwoAttribute.setText(R.string.subject_colon);
                            RollTextView tvEmailSubject = findViewById(R.id.tv_result_two);
                            subject = parser.subject;
                            tvEmailSubject.setText(subject);
                            emailSubject = getString(R.string.subject_colon) + subject + "\n";
                        }
                        String emailContent = "";
                        if (!TextUtils.isEmpty(parser.content)) {
                            findViewById(R.id.ll_result_three).setVisibility(View.VISIBLE);
                            TextView textResultThreeAttribute = findViewById(R.id.tv_result_attribute_three);
                            textResultThreeAttribute.setVisibility(View.VISIBLE);
                            textResultThreeAttribute.setText(R.string.content_colon);
                            RollTextView tvEmailContent = findViewById(R.id.tv_result_three);
                            content = parser.content;
                            tvEmailContent.setText(content);
                            emailContent = getString(R.string.content_colon) + content;
                        }
                        resultText = getString(R.string.to_colon) + emailAddress + "\n" + emailSubject + emailContent;
                        break;
                    // MyCard follows the Contacts layout but shows a note instead of a job title,
                    // puts the birthday in slot four and the note in slot seven, and uses
                    // emptiness rather than null checks when adding the work phone and fax after a
                    // main phone.
                    case "MyCard":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textMyCardName = findViewById(R.id.tv_result_attribute_one);
                        textMyCardName.setVisibility(View.VISIBLE);
                        textMyCardName.setText(R.string.name_colon);
                        RollTextView tvMyCardName = findViewById(R.id.tv_result_one);
                        contactName = parser.name;
                        tvMyCardName.setText(contactName);

                        findViewById(R.id.ll_result_two).setVisibility(View.VISIBLE);
                        TextView textMyCardPhone = findViewById(R.id.tv_result_attribute_two);
                        textMyCardPhone.setVisibility(View.VISIBLE);
                        textMyCardPhone.setText(R.string.tel_colon);
                        RollTextView tvMyCardPhone = findViewById(R.id.tv_result_two);
                        if (!TextUtils.isEmpty(parser.phone)) {
                            phoneNumber = parser.phone;
                            contactText = phoneNumber;
                            if (!TextUtils.isEmpty(parser.getWorkPhone())) {
                                secondPhone = parser.getWorkPhone();
                                contactText = contactText + "\n" + secondPhone;
                            }
                            if (!TextUtils.isEmpty(parser.getWorkFax())) {
                                thirdPhone = parser.getWorkFax();
                                contactText = contactText + "\n" + thirdPhone;
                            }
                        } else {
                            secondPhone = parser.getWorkPhone();
                            contactText = secondPhone;
                            if (parser.getWorkFax() != null) {
                                thirdPhone = parser.getWorkFax();
                                contactText = contactText + "\n" + thirdPhone;
                            }
                        }
                        tvMyCardPhone.setText(contactText);
                        ImageView imageViewClickMyCardPhone = findViewById(R.id.iv_result_two);
                        imageViewClickMyCardPhone.setVisibility(View.VISIBLE);
                        imageViewClickMyCardPhone.setImageResource(R.drawable.contact_ic_tel);
                        imageViewClickMyCardPhone.setOnClickListener(new ResultButtonClickListener(this, 6));

                        String myCardEmail = "";
                        if (!(TextUtils.isEmpty(parser.getHomeEmail()) && TextUtils.isEmpty(parser.getWorkEmail()))) {
                            findViewById(R.id.ll_result_three).setVisibility(View.VISIBLE);
                            TextView textMyCardEmail = findViewById(R.id.tv_result_attribute_three);
                            textMyCardEmail.setVisibility(View.VISIBLE);
                            textMyCardEmail.setText(R.string.e_mail_colon);
                            RollTextView tvMyCardEmail = findViewById(R.id.tv_result_three);
                            if (parser.getWorkEmail() != null) {
                                primaryEmail = parser.getWorkEmail();
                                emailText = primaryEmail;
                                if (parser.getHomeEmail() != null) {
                                    emailAddress = parser.getHomeEmail();
                                    emailText = emailText + "\n" + emailAddress;
                                }
                            } else {
                                emailAddress = parser.getHomeEmail();
                                emailText = emailAddress;
                            }
                            tvMyCardEmail.setText(emailText);
                            myCardEmail = getString(R.string.e_mail_colon) + emailText + "\n";

                            ImageView imageViewClickMyCardThree = findViewById(R.id.iv_result_three);
                            imageViewClickMyCardThree.setVisibility(View.VISIBLE);
                            imageViewClickMyCardThree.setImageResource(R.drawable.contact_ic_emial);
                            imageViewClickMyCardThree.setOnClickListener(new ResultButtonClickListener(this, 7));
                        }
                        String myCardNote = "";
                        if (!TextUtils.isEmpty(parser.note)) {
                            findViewById(R.id.ll_result_seven).setVisibility(View.VISIBLE);
                            TextView textMyCardNote = findViewById(R.id.tv_result_attribute_seven);
                            textMyCardNote.setVisibility(View.VISIBLE);
                            textMyCardNote.setText(R.string.note_colon);
                            RollTextView tvMyCardNote = findViewById(R.id.tv_result_seven);
                            note = parser.note;
                            tvMyCardNote.setText(note);
                            myCardNote = getString(R.string.note_colon) + note + "\n";
                        }
                        String myCardAddress = "";
                        if (!(TextUtils.isEmpty(parser.getHomeAddress()) && TextUtils.isEmpty(parser.getWorkAddress()))) {
                            findViewById(R.id.ll_result_five).setVisibility(View.VISIBLE);
                            TextView textMyCardAddress = findViewById(R.id.tv_result_attribute_five);
                            textMyCardAddress.setVisibility(View.VISIBLE);
                            textMyCardAddress.setText(R.string.address_colon);
                            RollTextView tvMyCardAddress = findViewById(R.id.tv_result_five);
                            if (parser.getWorkAddress() != null) {
                                address = parser.getWorkAddress();
                                addressText = address;
                                if (parser.getHomeAddress() != null) {
                                    addressLine2 = parser.getHomeAddress();
                                    addressText = addressText + "\n" + addressLine2;
                                }
                            } else {
                                addressLine2 = parser.getHomeAddress();
                                addressText = addressLine2;
                            }
                            tvMyCardAddress.setText(addressText);
                            myCardAddress = getString(R.string.address_colon) + addressText + "\n";
                        }
                        String myCardOrganization = "";
                        if (!TextUtils.isEmpty(parser.organization)) {
                            findViewById(R.id.ll_result_six).setVisibility(View.VISIBLE);
                            TextView textMyCardOrganization = findViewById(R.id.tv_result_attribute_six);
                            textMyCardOrganization.setVisibility(View.VISIBLE);
                            textMyCardOrganization.setText(R.string.org_colon);
                            RollTextView tvMyCardOrganization = findViewById(R.id.tv_result_six);
                            organization = parser.organization;
                            tvMyCardOrganization.setText(organization);
                            myCardOrganization = getString(R.string.org_colon) + organization + "\n";
                        }
                        String myCardBirthday = "";
                        if (!TextUtils.isEmpty(parser.birthday)) {
                            findViewById(R.id.ll_result_four).setVisibility(View.VISIBLE);
                            TextView textMyCardBirthday = findViewById(R.id.tv_result_attribute_four);
                            textMyCardBirthday.setVisibility(View.VISIBLE);
                            textMyCardBirthday.setText(R.string.birthday_colon);
                            RollTextView tvMyCardBirthday = findViewById(R.id.tv_result_four);
                            birthday = parser.birthday;
                            tvMyCardBirthday.setText(birthday);
                            myCardBirthday = getString(R.string.birthday_colon) + birthday + "\n";
                        }
                        // Summary order for MyCard: name, phone, then email, address, note,
                        // organization and birthday.
                        resultText = getString(R.string.name_colon) + contactName + "\n"
                                + getString(R.string.tel_colon) + contactText + "\n" + myCardEmail + myCardAddress + myCardNote + myCardOrganization + myCardBirthday;
                        break;
                    // SMS stores the number in phoneNumber and, when a body exists, adds a content
                    // row with its own message icon.
                    case "SMS":
                        findViewById(R.id.ll_result_one).setVisibility(View.VISIBLE);
                        TextView textSmsNumber = findViewById(R.id.tv_result_attribute_one);
                        textSmsNumber.setVisibility(View.VISIBLE);
                        textSmsNumber.setText(R.string.tel_colon);
                        RollTextView tvSmsNumber = findViewById(R.id.tv_result_one);
                        phoneNumber = parser.smsNumber;
                        tvSmsNumber.setText(phoneNumber);
                        ImageView imageViewClickSmsNumber = findViewById(R.id.iv_result_one);
                        imageViewClickSmsNumber.setVisibility(View.VISIBLE);
                        imageViewClickSmsNumber.setImageResource(R.drawable.contact_ic_tel);
                        imageViewClickSmsNumber.setOnClickListener(new ResultButtonClickListener(this, 4));

                        String smsContent = "";
                        if (!TextUtils.isEmpty(parser.smsBody)) {
                            findViewById(R.id.ll_result_two).setVisibility(View.VISIBLE);
                            TextView textContent = findViewById(R.id.tv_result_attribute_two);
                            textContent.setVisibility(View.VISIBLE);
                            textContent.setText(R.string.content_colon);
                            RollTextView tvContent = findViewById(R.id.tv_result_two);
                            content = parser.smsBody;
                            tvContent.setText(content);
                            smsContent = getString(R.string.content_colon) + content;
                            ImageView imageViewClickSmsBody = findViewById(R.id.iv_result_two);
                            imageViewClickSmsBody.setVisibility(View.VISIBLE);
                            imageViewClickSmsBody.setImageResource(R.drawable.contact_ic_message);
                            imageViewClickSmsBody.setOnClickListener(new ResultButtonClickListener(this, 5));
                        }
                        // Without a body, the summary is the number line followed by a single
                        // trailing line break.
                        resultText = getString(R.string.tel_colon) + phoneNumber + "\n" + smsContent;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-structured types, including Text, URL and Website, show the raw content, which
            // also becomes resultText for share, copy and search.
            commonText.setVisibility(View.VISIBLE);
            commonText.setText(scanRecord.content);
            content = scanRecord.content;
            resultText = content;
        }
    }

    /**
     * Starts the app settings screen from an intent built by ActivityNavigator; a failure to start
     * it is printed rather than thrown.
     */
    public final void openAppSettings() {
        Application application = getApplication();
        // The marker set on the object returned for the application is set before the settings
        // screen opens.
        AdsHelper.getInstance(application)
                .skipAppOpenAdOnce = true;
        Intent intent = ActivityNavigator.appSettingsIntent(this);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
