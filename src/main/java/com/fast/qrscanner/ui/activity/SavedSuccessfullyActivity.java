/*
 * Shows one saved, generated code record and the actions a user can take on it. initData loads the
 * record from HistoryStore using the "id" intent extra. It then fills in the type, the
 * description, a copy of the stored code image scaled to 150dp wide, and either labelled rows
 * parsed from structured content or the raw text. Click handlers read the shared historyItem,
 * contentType and bitmap fields to print, share, zoom, edit the description, save the image to the
 * gallery or toggle the collect flag. Saving on devices below API 33 first goes through a
 * storage-permission check. A preference counter switches between two banner-loading calls on
 * alternate opens.
 */
package com.fast.qrscanner.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.dialog.NameDialog;


import androidx.core.content.ContextCompat;

import dialog.PermissionDialog;

import app.cache.HistoryItem;
import app.cache.HistoryStore;

import androidx.core.app.ActivityCompat;

import preview.ZoomDialog;

import history.HistoryEntry;
import history.HistoryManager;

import util.ActivityNavigator;
import util.QrCodeUtils;
import util.ResultParser;

/**
 * Every field below is set up during onCreate and then read by onClick, onRequestPermissionsResult
 * and showGeneratedContent. Because of that, those callbacks depend on initData having finished
 * first.
 */
public class SavedSuccessfullyActivity extends BaseManagerActivity implements View.OnClickListener {

    /**
     * onClick tells which view was tapped by comparing references. Each of these fields must
     * therefore hold the exact instance that initListener registered.
     */
    public ImageView backButton, printButton, shareButton, typeIcon, editDesButton, generatedCodeView, collectIcon;
    public TextView titleView, typeText, descText, collectText;
    /**
     * Copied from historyItem.type in initData. It chooses the type icon and name, decides which
     * parsed layout showGeneratedContent fills, and is passed to the gallery save.
     */
    public String contentType;
    /**
     * The record on screen. The collect button flips its collect flag in place and writes the
     * whole item back through HistoryStore.updateHistory.
     */
    public HistoryItem historyItem;
    public LinearLayout saveLayout, collectLayout;
    /**
     * A scaled copy of the image file at historyItem.generateQrCodePath. It stays null when
     * BitmapFactory cannot decode that file. In that case both save paths show the failure hint
     * instead of calling saveToGallery.
     */
    public Bitmap bitmap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_successfully);
        initView();
        initData();
        initListener();
    }

    /**
     * Binds each field to its view in the layout set in onCreate. Each cast must match the real
     * view class in that layout, or a ClassCastException is thrown here.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.save_iv_back);
        titleView = (TextView) findViewById(R.id.save_tv_title);
        printButton = (ImageView) findViewById(R.id.save_iv_print);
        shareButton = (ImageView) findViewById(R.id.save_iv_share);
        typeIcon = (ImageView) findViewById(R.id.save_iv_type);
        typeText = (TextView) findViewById(R.id.save_tv_type);
        descText = (TextView) findViewById(R.id.save_tv_des);
        editDesButton = (ImageView) findViewById(R.id.save_iv_edit_des);
        generatedCodeView = (ImageView) findViewById(R.id.save_iv_generated_code);
        saveLayout = (LinearLayout) findViewById(R.id.save_ll_save);
        collectLayout = (LinearLayout) findViewById(R.id.save_ll_collect);
        collectIcon = (ImageView) findViewById(R.id.save_iv_collect);
        collectText = (TextView) findViewById(R.id.save_tv_collect);
    }

    /**
     * Loads the record, picks the banner call, then fills the header, image, content rows and
     * collect state. The steps run in that order because later ones read fields set by earlier
     * ones.
     */
    private void initData() {
        // getIntExtra returns 0 when the extra is missing. Zero is not used as a database key: it
        // selects index 0 of loadHistory(), so a missing id shows the first entry of that list.
        int id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            historyItem = (HistoryItem) HistoryStore.getInstance(this).loadHistory().get(id);
        } else {
            // A non-zero id reads the matching row of the createHistory table directly from the
            // store's SQLiteDatabase. Columns are looked up by name, so their order in the table
            // does not matter.
            HistoryStore historyStore = HistoryStore.getInstance(this);
            HistoryItem item = new HistoryItem();
            String[] args = {String.valueOf(id)};
            // The id goes in as a bound argument to the "?" placeholder, converted to a string
            // with String.valueOf.
            Cursor cursor = ((SQLiteDatabase) historyStore.value).rawQuery("select * from createHistory where id=?", args);
            // When no row matches, moveToFirst returns false. The new HistoryItem then keeps its
            // default field values and is still shown as the current record.
            if (cursor.moveToFirst()) {
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.content = cursor.getString(cursor.getColumnIndex("content"));
                item.type = cursor.getString(cursor.getColumnIndex("type"));
                item.generateQrCodePath = cursor.getString(cursor.getColumnIndex("generateQrCodePath"));
                item.time = cursor.getString(cursor.getColumnIndex("time"));
                item.des = cursor.getString(cursor.getColumnIndex("des"));
                item.collect = cursor.getInt(cursor.getColumnIndex("collect"));
                item.generateContent = cursor.getString(cursor.getColumnIndex("generateContent"));
            }
            // The cursor is closed before the item is used. After this the data lives only in the
            // HistoryItem fields.
            cursor.close();
            historyItem = item;
        }
        // The title only becomes visible when the "isSave" extra is true. onBackPressed later
        // reads that visibility to decide where Back goes.
        if (getIntent().getBooleanExtra("isSave", false)) {
            titleView.setVisibility(View.VISIBLE);
        }
        // The stored counter alternates between the two banner calls. Starting from 0: the first
        // open calls loadBannerAd and stores 1. The next open sees 1, stores 0 and calls
        // loadBannerAdWithLifecycle. The pattern then repeats.
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            showBannerNumber += 1;
            prefs.edit().putInt("show_banner_number", showBannerNumber).apply();
            loadBannerAd();
        }

        // contentType must be set before showGeneratedContent runs, because that method calls
        // equals on it and switches on it.
        contentType = historyItem.type;
        ResultParser.setTypeIcon(contentType, typeIcon);

        if (ResultParser.isBarcode(contentType)) {
            // When this check passes, the stored type string is shown as is. Otherwise the text is
            // set from the type by ResultParser.setTypeName.
            typeText.setText(historyItem.type);
        } else {
            ResultParser.setTypeName(typeText, contentType);
        }

        // A null or empty description hides the line and clears any previous text. Otherwise the
        // text is set first and the line is then shown.
        String des = historyItem.des;
        if (TextUtils.isEmpty(des)) {
            descText.setVisibility(View.GONE);
            descText.setText("");
        } else {
            descText.setText(des);
            descText.setVisibility(View.VISIBLE);
        }

        // decodeFile returns null when the path is missing or the file cannot be decoded. The
        // scaling and display steps below are skipped in that case.
        bitmap = BitmapFactory.decodeFile(historyItem.generateQrCodePath);
        if (bitmap != null) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            // Chooses a factor that makes the image 150dp wide, then applies it to both axes to
            // keep the shape. For example, if 150dp is 450px and the file is 300x300px, then scale
            // = 450 / 300 = 1.5 and the result is 450x450px.
            float scale = ActivityNavigator.dpToPx(this, 150f) / (float) w;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The bitmap field is replaced by the scaled copy. With filter set to true the
            // resampling is smoothed. print, zoom and saveToGallery all use this scaled copy,
            // while share uses the original file path.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        if (bitmap != null) {
            generatedCodeView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)generatedCodeView.getLayoutParams();
            // The view height is reduced only when the scaled image is shorter than 150dp. For
            // example, a 300x100px barcode scaled by 1.5 becomes 450x150px. Since 150 is less than
            // 450, the view height becomes 150px.
            if (bitmap.getHeight() < ActivityNavigator.dpToPx(this, 150f)) {
                params.height = bitmap.getHeight();
            }
            // Sets a bottom margin of minus 2dp, converted to pixels, on the same layout params
            // object whose height may have just changed.
            params.bottomMargin = ActivityNavigator.dpToPx(this, -2f);
        }
        // Runs after contentType and historyItem are set, because it reads both and may fall back
        // to the stored image path.
        showGeneratedContent();

        // A collect value of 0 means not collected. Any other value shows the collected icon and
        // the cancel text.
        if (historyItem.collect == 0) {
            collectIcon.setImageResource(R.drawable.create_result_ic_collect);
            collectText.setText(R.string.collect);
        } else {
            collectIcon.setImageResource(R.drawable.create_result_ic_collected);
            collectText.setText(R.string.cancel_collect);
        }
    }

    /**
     * All seven views share this activity as their listener. onClick then tells them apart by
     * reference.
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        editDesButton.setOnClickListener(this);
        generatedCodeView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
    }

    @Override
    public final void onBackPressed() {
        if (titleView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button goes through onBackPressed, so the same isSave rule applies as for the
        // system Back key.
        if (v == backButton) {
            onBackPressed();
        } else if (v == printButton) {
            // Prints the scaled bitmap field, so the printed image is 150dp wide rather than the
            // original file size.
            QrCodeUtils.print(this, bitmap);
        } else if (v == editDesButton) {
            // The dialog opens with the current description as its starting text. A new
            // HistoryStore, built with the argument 13, is passed as its last argument.
            NameDialog nameDialog = new NameDialog(this, this, true, getString(R.string.describe),
                    historyItem.des, null, getString(R.string.save), new HistoryStore(this, 13));
            nameDialog.show();
        } else if (v == generatedCodeView) {
            // The zoom dialog receives the scaled bitmap field.
            ZoomDialog zoomingDialog = new ZoomDialog(this, bitmap);
            zoomingDialog.show();
        } else if (v == shareButton) {
            // Sharing uses the stored file path, not the in-memory scaled bitmap, so it sends the
            // image at its original size.
            QrCodeUtils.shareImage(this, historyItem.generateQrCodePath);
        } else if (v == saveLayout) {
            // Debounces taps. A tap within 2500 ms of the last accepted tap is ignored. For
            // example, if a tap is accepted at 10000 ms, one at 12000 ms is dropped because the
            // gap is 2000. One at 12600 ms is accepted because the gap is 2600.
            long current = System.currentTimeMillis();
            if (current - lastClickTime < 2500) {
                return;
            }
            // Only accepted taps update the timestamp, so a burst of rapid taps cannot keep
            // pushing the window forward.
            lastClickTime = current;
            // Storage permissions are checked only below API 33 (TIRAMISU). From API 33 on, the
            // tap goes straight to the bitmap check and the save.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                String permissionMsg = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                int perWrite = ContextCompat.checkSelfPermission(this, permissionMsg);
                permissionMsg = Manifest.permission.READ_EXTERNAL_STORAGE;
                int perRead = ContextCompat.checkSelfPermission(this, permissionMsg);

                // The permission dialog appears only when the write and read checks both report
                // not granted. If either one is granted, the tap continues to the save. After the
                // dialog is shown, this tap ends. Request code 1 is then handled in
                // onRequestPermissionsResult.
                if (perWrite != PackageManager.PERMISSION_GRANTED && perRead != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog permissionDialog = new PermissionDialog(this, R.style.AlertDialogTheme,
                            getString(R.string.scan_dialog_gallery_title), getString(R.string.scan_dialog_gallery_message), new HistoryStore(this, 12));
                    permissionDialog.show();
                    return;
                }
            }
            // A null bitmap, meaning the file could not be decoded, shows the failure hint instead
            // of trying the save.
            if (bitmap != null) {
                saveToGallery();
            } else {
                Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (v == collectLayout) {
            // Flips the flag: 0 becomes 1, and any non-zero value, such as 1, becomes 0.
            historyItem.collect = historyItem.collect == 0 ? 1 : 0;
            // The updated item is written back under its own id before the icon and text are
            // refreshed. The screen and the store therefore match once this call returns.
            HistoryStore.getInstance(this).updateHistory(historyItem.id, historyItem);
            collectIcon.setImageResource(historyItem.collect == 0 ? R.drawable.create_result_ic_collect : R.drawable.create_result_ic_collected);
            collectText.setText(historyItem.collect == 0 ? R.string.collect : R.string.cancel_collect);
            // Next, the first entry of HistoryManager's list goes to
            // ActivityNavigator.updateEntry, together with its scanChanged value and 1. get(0)
            // requires that list to have at least one entry.
            HistoryManager history = HistoryManager.getInstance(this);
            HistoryEntry entry = (HistoryEntry) history.getEntries().get(0);
            ActivityNavigator.updateEntry(entry, history, entry.scanChanged, 1);
        }
    }
    /**
     * Whatever QrCodeUtils.saveToGallery returns (true or false) picks the success or failure
     * toast. Both callers check that bitmap is not null before calling this.
     */
    public final void saveToGallery() {
        if (QrCodeUtils.saveToGallery(this, contentType, bitmap)) {
            Toast.makeText(this, getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                int grantResultsLength = grantResults.length;
                for (int i = 0; i < grantResultsLength; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, shouldShowRequestPermissionRationale returns false when
                        // the system will not ask again. This branch then offers the app settings
                        // screen instead of just stopping.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            // Permission denied for good: send the user to the app settings
                            if (!rationaleShown && !permanentlyDenied) {
                                Application application = getApplication();
                                // The ads helper's skipAppOpenAdOnce flag is set to true before
                                // leaving for the settings screen.
                                AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
                                Intent intentSettings = ActivityNavigator.appSettingsIntent(this);
                                // If starting the settings intent throws, the exception is printed
                                // and the method still continues to reset the flag below.
                                try {
                                    startActivity(intentSettings);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cleared after the settings path, whether or not settings opened. A
                            // later permanent denial can then redirect again.
                            rationaleShown = false;

                            return;
                        }
                        // A denial where the system would still show the rationale sets the flag
                        // and returns without saving.
                        rationaleShown = true;
                        return;
                    }
                }

                // Reached when no result was a denial. This includes an empty grantResults array,
                // where the loop never runs. The same bitmap null check as in onClick then
                // applies.
                if (bitmap != null) {
                    saveToGallery();
                } else {
                    Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set to true after a denial that still allows a rationale. Cleared in onResume and after the
     * settings path. While true, it stops the redirect to settings.
     */
    public boolean rationaleShown;
    /**
     * Checked together with rationaleShown in the settings guard. When either is true, the
     * redirect is skipped.
     */
    public boolean permanentlyDenied;

    @Override
    public final void onResume() {
        super.onResume();
        rationaleShown = false;
    }

    /**
     * Time of the last accepted save tap, from System.currentTimeMillis. Starting at 0 means the
     * first tap is always far more than 2500 ms after it and passes.
     */
    public long lastClickTime = 0;
    /**
     * Fills the content area in one of two ways. For the five structured types, it parses the
     * content text and shows labelled rows. For any other type, it shows the raw content in a
     * scrolling text view.
     */
    public final void showGeneratedContent() {
        // Only these five exact type strings use the parsed layout. Any other value, including a
        // different spelling or case, falls to the raw-text branch.
        if (contentType.equals("Wi-Fi") || contentType.equals("Contacts") || contentType.equals("E_mail")
                || contentType.equals("SMS") || contentType.equals("MyCard")) {
            // The container is shown before parsing. If all content sources turn out empty, or
            // parsing throws, it stays visible with no rows filled.
            findViewById(R.id.save_sv_generated_content).setVisibility(View.VISIBLE);
            try {
                ResultParser resultParser = new ResultParser();
                // Tries three sources in order: the stored generated content, then the
                // "generated_content" intent extra, then decoding the image at the stored path. If
                // all three are empty, the method returns without parsing.
                String result = historyItem.getGenerateContent();
                if (TextUtils.isEmpty(result)) {
                    result = getIntent().getStringExtra("generated_content");
                }
                if (TextUtils.isEmpty(result)) {
                    result = QrCodeUtils.decodeContent(historyItem.getGenerateQrCodePath());
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                }
                // parse fills public fields on this ResultParser instance, such as ssid, emailTo,
                // smsNumber and name. The switch below reads those fields.
                resultParser.parse(this, contentType, result);
                // Labels of the visible rows share the width of the widest one
                switch (contentType) {
                    case "Wi-Fi":
                        LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.save_ll_wifi);
                        wifiLayout.setVisibility(View.VISIBLE);

                        // Each label loses its colons so that its measured width matches the text
                        // actually shown in the label view.
                        String nameStr = getString(R.string.qr_bar_code_content_ssid);
                        nameStr = removeColons(nameStr);
                        String nameTypeStr = getString(R.string.qr_bar_code_content_type_1);
                        nameTypeStr = removeColons(nameTypeStr);
                        String namePasswordStr = getString(R.string.fenvaro_password);
                        namePasswordStr = removeColons(namePasswordStr);

                        TextView wifiName = (TextView) findViewById(R.id.save_tv_wifi_name);
                        TextView wifiType = (TextView) findViewById(R.id.save_tv_wifi_type);
                        TextView wifiPassword = (TextView) findViewById(R.id.save_tv_wifi_password);
                        // All three Wi-Fi label widths are measured and applied even when the
                        // password row stays hidden. The password label can therefore still widen
                        // the other two labels.
                        float wifiNameWidth = measureTextWidth(wifiName, nameStr);
                        float wifiTypeWidth = measureTextWidth(wifiType, nameTypeStr);
                        float wifiPasswordWidth = measureTextWidth(wifiPassword, namePasswordStr);
                        float wifiWidth = maxValue(wifiNameWidth, wifiTypeWidth, wifiPasswordWidth);
                        setViewWidth(wifiWidth, wifiName);
                        setViewWidth(wifiWidth, wifiPassword);
                        setViewWidth(wifiWidth, wifiType);

                        String wifiNameStr = resultParser.ssid;
                        wifiName.setText(nameStr);
                        wifiName = (TextView) findViewById(R.id.save_tv_wifi_name_des);
                        wifiName.setText(wifiNameStr);

                        // The security type row is always shown, even when the parsed type is
                        // empty.
                        String wifiTypeStr = resultParser.securityType;
                        wifiType = (TextView) findViewById(R.id.save_tv_wifi_type);
                        LinearLayout wifiTypeLayout = (LinearLayout) findViewById(R.id.save_ll_wifi_type);
                        wifiTypeLayout.setVisibility(View.VISIBLE);
                        wifiType.setText(nameTypeStr);
                        wifiType = (TextView) findViewById(R.id.save_tv_wifi_type_des);
                        wifiType.setText(wifiTypeStr);

                        String wifiPasswordStr = resultParser.password;
                        // The password label and value are filled, and the row shown, only when a
                        // password was parsed.
                        if (!TextUtils.isEmpty(wifiPasswordStr)) {
                            wifiPassword = (TextView) findViewById(R.id.save_tv_wifi_password);
                            LinearLayout wifiPasswordLayout = (LinearLayout) findViewById(R.id.save_ll_wifi_password);
                            wifiPasswordLayout.setVisibility(View.VISIBLE);
                            wifiPassword.setText(namePasswordStr);
                            wifiPassword = (TextView) findViewById(R.id.save_tv_wifi_password_des);
                            wifiPassword.setText(wifiPasswordStr);
                        }
                        break;
                    case "E_mail":
                        // The addressee row is always filled. The subject and body rows appear
                        // only when parsed values exist.
                        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.save_ll_email);
                        emailLayout.setVisibility(View.VISIBLE);
                        String to = resultParser.emailTo;
                        String subject = resultParser.subject;
                        String emailContent = resultParser.content;

                        String emailTo = getString(R.string.qr_bar_code_content_to);
                        emailTo = removeColons(emailTo);
                        String emailSubject = getString(R.string.qr_bar_code_content_subject);
                        emailSubject = removeColons(emailSubject);
                        String content = getString(R.string.qr_bar_code_hl);
                        content = removeColons(content);

                        TextView emailAddressee = (TextView) findViewById(R.id.save_tv_email_addressee);
                        TextView emailTv = (TextView) findViewById(R.id.save_tv_email_subject);
                        TextView emailContentTv = (TextView) findViewById(R.id.save_tv_email_content);
                        // All three email label widths are measured with the paint of the subject
                        // label view.
                        float addresseeWidth = measureTextWidth(emailTv, emailTo);
                        float emailSubjectWidth = measureTextWidth(emailTv, emailSubject);
                        float emailContentWidth = measureTextWidth(emailTv, content);
                        float maxWidth;

                        // Covers four cases. Subject and body both present: all three labels get
                        // the widest width. Subject only: addressee and subject. Body only:
                        // addressee and body. Neither: no width is set, and the addressee label
                        // keeps its layout width.
                        if (!TextUtils.isEmpty(subject)) {
                            if (!TextUtils.isEmpty(emailContent)) {
                                maxWidth = maxValue(addresseeWidth, emailSubjectWidth, emailContentWidth);
                                setViewWidth(maxWidth, emailAddressee);
                                setViewWidth(maxWidth, emailTv);
                                setViewWidth(maxWidth, emailContentTv);
                            } else {
                                maxWidth = maxValue(addresseeWidth, emailSubjectWidth);
                                setViewWidth(maxWidth, emailAddressee);
                                setViewWidth(maxWidth, emailTv);
                            }
                        } else if (!TextUtils.isEmpty(emailContent)) {
                            maxWidth = maxValue(addresseeWidth, emailContentWidth);
                            setViewWidth(maxWidth, emailAddressee);
                            setViewWidth(maxWidth, emailContentTv);
                        }
                        // The addressee value is set even when it is empty. The "to" label text is
                        // written only after any width change above.
                        emailAddressee.setText(emailTo);
                        emailAddressee = (TextView) findViewById(R.id.save_tv_email_addressee_des);
                        emailAddressee.setText(to);

                        if (!TextUtils.isEmpty(subject)) {
                            LinearLayout emailSubjectLayout = (LinearLayout) findViewById(R.id.save_ll_email_subject);
                            emailSubjectLayout.setVisibility(View.VISIBLE);

                            emailTv.setText(emailSubject);
                            emailTv = (TextView) findViewById(R.id.save_tv_email_subject_des);
                            emailTv.setText(subject);
                        }
                        if (!TextUtils.isEmpty(emailContent)) {
                            LinearLayout emailContentLayout = (LinearLayout) findViewById(R.id.save_ll_email_content);
                            emailContentLayout.setVisibility(View.VISIBLE);
                            emailContentTv.setText(content);
                            emailContentTv = (TextView) findViewById(R.id.save_tv_email_content_des);
                            emailContentTv.setText(emailContent);
                        }
                        break;
                    case "SMS":
                        // The outer SMS block is shown first. The variable is then reused for the
                        // number row, which is shown only when a number was parsed.
                        LinearLayout smsLayout = (LinearLayout) findViewById(R.id.save_ll_sms);
                        smsLayout.setVisibility(View.VISIBLE);
                        smsLayout = (LinearLayout) findViewById(R.id.save_ll_sms_tel);
                        TextView smsTextView = (TextView) findViewById(R.id.save_tv_sms_tel);
                        String smsTelTv = resultParser.smsNumber;
                        String smsContentTv = resultParser.smsBody;
                        String smsAddressee = getString(R.string.addressee);
                        String smsContent = getString(R.string.content_colon);
                        smsContent = removeColons(smsContent);

                        // Both SMS label widths use the number label's paint. The addressee label
                        // is used as is, while the content label has its colons removed.
                        float widthAddressee = measureTextWidth(smsTextView, smsAddressee);
                        float widthContent = measureTextWidth(smsTextView, smsContent);

                        // The two labels share a width only when both a number and a body are
                        // present. When just one of them is present, that row keeps the width from
                        // the layout.
                        if (!TextUtils.isEmpty(smsTelTv)) {
                            smsLayout.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(smsContentTv)) {
                                LinearLayout smsContentLayout = (LinearLayout) findViewById(R.id.save_ll_sms_content);
                                smsContentLayout.setVisibility(View.VISIBLE);
                                TextView smsContentView = (TextView) findViewById(R.id.save_tv_sms_content);
                                float smsWidth = maxValue(widthAddressee, widthContent);
                                setViewWidth(smsWidth, smsTextView);
                                setViewWidth(smsWidth, smsContentView);
                                smsContentView.setText(smsContent);
                                smsContentView = (TextView) findViewById(R.id.save_tv_sms_content_des);
                                smsContentView.setText(smsContentTv);
                            }
                            smsTextView.setText(smsAddressee);
                            smsTextView = (TextView) findViewById(R.id.save_tv_sms_tel_des);
                            smsTextView.setText(smsTelTv);
                        } else if (!TextUtils.isEmpty(smsContentTv)) {
                            LinearLayout smsContentLayout = (LinearLayout) findViewById(R.id.save_ll_sms_content);
                            smsContentLayout.setVisibility(View.VISIBLE);
                            TextView smsContentView = (TextView) findViewById(R.id.save_tv_sms_content);
                            smsContentView.setText(smsContent);
                            smsContentView = (TextView) findViewById(R.id.save_tv_sms_content_des);
                            smsContentView.setText(smsContentTv);
                        }
                        break;
                    case "Contacts":
                    case "MyCard":
                        // Contacts and MyCard share this layout. They differ only in which
                        // birthday label string is used, chosen by the type checks below.
                        LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.save_ll_contacts);
                        contactsLayout.setVisibility(View.VISIBLE);

                        String nameT = resultParser.name;
                        String phoneT = resultParser.phone;
                        String emailT = resultParser.getEmail();
                        String addressT = resultParser.getAddress();
                        String birthdayT = resultParser.birthday;
                        // Both birthday variables are read from resultParser.birthday. The
                        // "Contacts" checks below choose birthdayOtherT and the qr_bar_code_hb
                        // label, while "MyCard" uses birthdayT and the birthday label.
                        String birthdayOtherT = resultParser.birthday;
                        String orgT = resultParser.organization;
                        String noteT = resultParser.note;

                        String nameStrr = getString(R.string.qr_bar_code_content_name);
                        nameStrr = removeColons(nameStrr);
                        String phoneStr = getString(R.string.qr_bar_code_content_tel);
                        phoneStr = removeColons(phoneStr);
                        String emailStr = getString(R.string.qr_bar_code_content_email);
                        emailStr = removeColons(emailStr);
                        String addressStr = getString(R.string.qr_bar_code_content_address);
                        addressStr = removeColons(addressStr);
                        String birthdayStr = getString(R.string.qr_bar_code_content_birthday);
                        birthdayStr = removeColons(birthdayStr);
                        String birthdayOtherStr = getString(R.string.qr_bar_code_hb);
                        birthdayOtherStr = removeColons(birthdayOtherStr);
                        String orgStr = getString(R.string.qr_bar_code_content_org);
                        orgStr = removeColons(orgStr);
                        String noteStr = getString(R.string.qr_bar_code_content_note);
                        noteStr = removeColons(noteStr);

                        TextView nameText = (TextView) findViewById(R.id.save_tv_contacts_name);
                        TextView phoneText = (TextView) findViewById(R.id.save_tv_contacts_phone);
                        TextView emailText = (TextView) findViewById(R.id.save_tv_contacts_email);
                        TextView addressText = (TextView) findViewById(R.id.save_tv_contacts_address);
                        TextView birthdayText = (TextView) findViewById(R.id.save_tv_contacts_birthday);
                        TextView orgText = (TextView) findViewById(R.id.save_tv_contacts_org);
                        TextView noteText = (TextView) findViewById(R.id.save_tv_contacts_remark);

                        // Every contact label width is measured with the phone label's paint,
                        // whether or not its row will be shown.
                        float nameWidth = measureTextWidth(phoneText, nameStrr);
                        float phoneWidth = measureTextWidth(phoneText, phoneStr);
                        float emailWidth = measureTextWidth(phoneText, emailStr);
                        float addressWidth = measureTextWidth(phoneText, addressStr);
                        float birthdayWidth = measureTextWidth(phoneText, birthdayStr);
                        float birthdayOtherWidth = measureTextWidth(phoneText, birthdayOtherStr);
                        float orgWidth = measureTextWidth(phoneText, orgStr);
                        float noteWidth = measureTextWidth(phoneText, noteStr);

                        // Branches on which optional fields (email, address, birthday, org, note)
                        // are non-empty. The shared label width is the maximum of name, phone and
                        // the present fields. For example, with only email and note present,
                        // maxValue(name, phone, email, note) goes to those four views. With none
                        // present, no width is set.
                        if (!TextUtils.isEmpty(emailT)) {
                            if (!TextUtils.isEmpty(addressT)) {
                                // For a "Contacts" record, this check and every matching width
                                // choice use birthdayOtherT and birthdayOtherWidth. For "MyCard",
                                // they use birthdayT and birthdayWidth.
                                if (!TextUtils.isEmpty(contentType.equals("Contacts") ? birthdayOtherT : birthdayT)) {
                                    if (!TextUtils.isEmpty(orgT)) {
                                        if (!TextUtils.isEmpty(noteT)) {
                                            // Name and phone widths always take part in the
                                            // maximum, even when no phone was parsed and the phone
                                            // row stays hidden.
                                            maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth,
                                                    contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth,
                                                    orgWidth, noteWidth);
                                            setViewWidth(maxWidth, nameText);
                                            setViewWidth(maxWidth, phoneText);
                                            setViewWidth(maxWidth, emailText);
                                            setViewWidth(maxWidth, addressText);
                                            setViewWidth(maxWidth, birthdayText);
                                            setViewWidth(maxWidth, orgText);
                                            setViewWidth(maxWidth, noteText);
                                        } else {
                                            maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth,
                                                    contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, orgWidth);
                                            setViewWidth(maxWidth, nameText);
                                            setViewWidth(maxWidth, phoneText);
                                            setViewWidth(maxWidth, emailText);
                                            setViewWidth(maxWidth, addressText);
                                            setViewWidth(maxWidth, birthdayText);
                                            setViewWidth(maxWidth, orgText);
                                        }
                                    } else if (!TextUtils.isEmpty(noteT)) {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, noteWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, birthdayText);
                                        setViewWidth(maxWidth, noteText);
                                    } else {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, birthdayText);
                                    }
                                } else if (!TextUtils.isEmpty(orgT)) {
                                    if (!TextUtils.isEmpty(noteT)) {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth, orgWidth, noteWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, orgText);
                                        setViewWidth(maxWidth, noteText);
                                    } else {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth, orgWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, orgText);
                                    }
                                } else if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, addressText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, addressWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, addressText);
                                }
                            } else if (!TextUtils.isEmpty(contentType.equals("Contacts") ? birthdayOtherT : birthdayT)) {
                                if (!TextUtils.isEmpty(orgT)) {
                                    if (!TextUtils.isEmpty(noteT)) {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, orgWidth, noteWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, birthdayText);
                                        setViewWidth(maxWidth, orgText);
                                        setViewWidth(maxWidth, noteText);
                                    } else {
                                        maxWidth = maxValue(nameWidth, phoneWidth, emailWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, orgWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, emailText);
                                        setViewWidth(maxWidth, birthdayText);
                                        setViewWidth(maxWidth, orgText);
                                    }
                                } else if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth,
                                            contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, birthdayText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth,
                                            contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, birthdayText);
                                }
                            } else if (!TextUtils.isEmpty(orgT)) {
                                if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, orgWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, orgText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, orgWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, emailText);
                                    setViewWidth(maxWidth, orgText);
                                }
                            } else if (!TextUtils.isEmpty(noteT)) {
                                maxWidth = maxValue(nameWidth, phoneWidth, emailWidth, noteWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, emailText);
                                setViewWidth(maxWidth, noteText);
                            } else {
                                maxWidth = maxValue(nameWidth, phoneWidth, emailWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, emailText);
                            }
                        } else if (!TextUtils.isEmpty(addressT)) {
                            if (!TextUtils.isEmpty(contentType.equals("Contacts") ? birthdayOtherT : birthdayT)) {
                                if (!TextUtils.isEmpty(orgT)) {
                                    if (!TextUtils.isEmpty(noteT)) {
                                        maxWidth = maxValue(nameWidth, phoneWidth, addressWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, orgWidth, noteWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, birthdayText);
                                        setViewWidth(maxWidth, orgText);
                                        setViewWidth(maxWidth, noteText);
                                    } else {
                                        maxWidth = maxValue(nameWidth, phoneWidth, addressWidth,
                                                contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, orgWidth);
                                        setViewWidth(maxWidth, nameText);
                                        setViewWidth(maxWidth, phoneText);
                                        setViewWidth(maxWidth, addressText);
                                        setViewWidth(maxWidth, birthdayText);
                                        setViewWidth(maxWidth, orgText);
                                    }
                                } else if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, addressWidth,
                                            contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, addressText);
                                    setViewWidth(maxWidth, birthdayText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, addressWidth,
                                            contentType.equals("Contacts") ? birthdayOtherWidth : birthdayWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, addressText);
                                    setViewWidth(maxWidth, birthdayText);
                                }
                            } else if (!TextUtils.isEmpty(orgT)) {
                                if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, addressWidth, orgWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, addressText);
                                    setViewWidth(maxWidth, orgText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, addressWidth, orgWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, addressText);
                                    setViewWidth(maxWidth, orgText);
                                }
                            } else if (!TextUtils.isEmpty(noteT)) {
                                maxWidth = maxValue(nameWidth, phoneWidth, addressWidth, noteWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, addressText);
                                setViewWidth(maxWidth, noteText);
                            } else {
                                maxWidth = maxValue(nameWidth, phoneWidth, addressWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, addressText);
                            }
                        } else if (!TextUtils.isEmpty(contentType.equals("Contacts") ? birthdayOtherT : birthdayT)) {
                            if (!TextUtils.isEmpty(orgT)) {
                                if (!TextUtils.isEmpty(noteT)) {
                                    maxWidth = maxValue(nameWidth, phoneWidth, contentType.equals("Contacts") ? birthdayOtherWidth :
                                            birthdayWidth, orgWidth, noteWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, birthdayText);
                                    setViewWidth(maxWidth, orgText);
                                    setViewWidth(maxWidth, noteText);
                                } else {
                                    maxWidth = maxValue(nameWidth, phoneWidth, contentType.equals("Contacts") ? birthdayOtherWidth :
                                            birthdayWidth, orgWidth);
                                    setViewWidth(maxWidth, nameText);
                                    setViewWidth(maxWidth, phoneText);
                                    setViewWidth(maxWidth, birthdayText);
                                    setViewWidth(maxWidth, orgText);
                                }
                            } else if (!TextUtils.isEmpty(noteT)) {
                                maxWidth = maxValue(nameWidth, phoneWidth, contentType.equals("Contacts") ? birthdayOtherWidth :
                                        birthdayWidth, noteWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, birthdayText);
                                setViewWidth(maxWidth, noteText);
                            } else {
                                maxWidth = maxValue(nameWidth, phoneWidth, contentType.equals("Contacts") ? birthdayOtherWidth :
                                        birthdayWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, birthdayText);
                            }
                        } else if (!TextUtils.isEmpty(orgT)) {
                            if (!TextUtils.isEmpty(noteT)) {
                                maxWidth = maxValue(nameWidth, phoneWidth, orgWidth, noteWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, orgText);
                                setViewWidth(maxWidth, noteText);
                            } else {
                                maxWidth = maxValue(nameWidth, phoneWidth, orgWidth);
                                setViewWidth(maxWidth, nameText);
                                setViewWidth(maxWidth, phoneText);
                                setViewWidth(maxWidth, orgText);
                            }
                        } else if (!TextUtils.isEmpty(noteT)) {
                            maxWidth = maxValue(nameWidth, phoneWidth, noteWidth);
                            setViewWidth(maxWidth, nameText);
                            setViewWidth(maxWidth, phoneText);
                            setViewWidth(maxWidth, noteText);
                        }

                        // The name row is always filled. Every other row below is shown only when
                        // its parsed value is non-empty. This matches the same checks used for the
                        // widths above.
                        nameText.setText(nameStrr);
                        nameText = (TextView) findViewById(R.id.save_tv_contacts_name_des);
                        nameText.setText(nameT);
                        if (!TextUtils.isEmpty(phoneT)) {
                            LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_phone);
                            phoneLayout.setVisibility(View.VISIBLE);
                            phoneText.setText(phoneStr);
                            phoneText = (TextView) findViewById(R.id.save_tv_contacts_phone_des);
                            phoneText.setText(phoneT);
                        }
                        if (!TextUtils.isEmpty(emailT)) {
                            LinearLayout contactsEmailLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_email);
                            contactsEmailLayout.setVisibility(View.VISIBLE);
                            emailText.setText(emailStr);
                            emailText = (TextView) findViewById(R.id.save_tv_contacts_email_des);
                            emailText.setText(emailT);
                        }
                        if (!TextUtils.isEmpty(addressT)) {
                            LinearLayout addressLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_address);
                            addressLayout.setVisibility(View.VISIBLE);
                            addressText.setText(addressStr);
                            addressText = (TextView) findViewById(R.id.save_tv_contacts_address_des);
                            addressText.setText(addressT);
                        }
                        // The same type check chooses the label string and the value, so the label
                        // shown matches the birthday value for that type.
                        if (!TextUtils.isEmpty(contentType.equals("Contacts") ? birthdayOtherT : birthdayT)) {
                            LinearLayout birthdayLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_birthday);
                            birthdayLayout.setVisibility(View.VISIBLE);
                            birthdayText.setText(contentType.equals("Contacts") ? birthdayOtherStr : birthdayStr);
                            birthdayText = (TextView) findViewById(R.id.save_tv_contacts_birthday_des);
                            birthdayText.setText(contentType.equals("Contacts") ? birthdayOtherT : birthdayT);
                        }
                        if (!TextUtils.isEmpty(orgT)) {
                            LinearLayout orgLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_org);
                            orgLayout.setVisibility(View.VISIBLE);
                            orgText.setText(orgStr);
                            orgText = (TextView) findViewById(R.id.save_tv_contacts_org_des);
                            orgText.setText(orgT);
                        }
                        if (!TextUtils.isEmpty(noteT)) {
                            LinearLayout noteLayout = (LinearLayout) findViewById(R.id.save_ll_contacts_remark);
                            noteLayout.setVisibility(View.VISIBLE);
                            noteText.setText(noteStr);
                            noteText = (TextView) findViewById(R.id.save_tv_contacts_remark_des);
                            noteText.setText(noteT);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other types show historyItem.content in a scrolling text view, without parsing.
            TextView tv = (TextView) findViewById(R.id.save_tv_generated_content);
            tv.setVisibility(View.VISIBLE);
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setText(historyItem.content);
        }
    }

    /**
     * Removes every ASCII colon and every full-width colon (U+FF1A), wherever they appear, not
     * only at the end. For example, "Name：" becomes "Name". A null input throws
     * NullPointerException.
     */
    public static String removeColons(String originalString) {
        return originalString.replace(":", "").replace("\uff1a", "");
    }

    /**
     * Returns the advance width in pixels from Paint.measureText, using the view's current text
     * size and typeface. This is the value setViewWidth later applies.
     */
    public static float measureTextWidth(TextView textView, String textContent) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(textContent, 0, textContent.length(), bounds);

        return textPaint.measureText(textContent);
    }

    /**
     * The starting value is Integer.MIN_VALUE widened to float, so any real width is larger. For
     * example, (40.5, 62.0, 55.3) gives 62.0. With no arguments it returns -2147483648f.
     */
    public static float maxValue(float... args) {
        float max = Integer.MIN_VALUE;
        for (float arg : args) {
            if (arg > max) max = arg;
        }
        return max;
    }

    /**
     * The cast to int drops the fraction, so 62.7 becomes 62 pixels. The view's layout params must
     * be LinearLayout.LayoutParams, or the cast throws. setLayoutParams makes the new width take
     * effect on the next layout.
     */
    public static void setViewWidth(float tempWidth, TextView tv) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        layoutParams.width = (int) tempWidth;
        tv.setLayoutParams(layoutParams);
    }
}
