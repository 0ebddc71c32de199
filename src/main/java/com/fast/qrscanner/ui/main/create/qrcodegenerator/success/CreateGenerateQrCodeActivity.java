/*
 * Reads one createHistory record, either by the "id" extra or the first loaded entry when the id
 * is 0. It shows the record's picture, type and text, and works out the code's full text from the
 * stored field, the "generated_content" extra or by decoding the picture file. onClick routes each
 * button. Save and phone actions first pass runtime permission checks, and
 * onRequestPermissionsResult finishes the save or opens app settings when request code 1, 113 or
 * 115 comes back denied without a rationale. onResume clears three of the rationale flags each
 * time the screen comes back.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator.success;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.MainActivity;
import com.qr.barcode.scannerlibrary.R;
import com.fast.qrscanner.ui.dialog.NameDialog;
import com.qr.barcode.scannerlibrary.ui.dialog.CommonDialog;

import listener.NameDialogListener;
import listeners.CommonDialogListener;

import dialog.ConfirmDialog;
import dialogs.QrDialog;

import helpers.ContactPickerHelper;

import util.ActivityNavigator;
import util.IntentUtils;
import util.ResultParser;

import app.cache.HistoryItem;
import app.cache.HistoryStore;

import decoding.ParsedContent;

import java.io.File;
import java.util.Objects;

/**
 * Shows one created code loaded from the create history. It offers open, print, named save,
 * share and a content dialog.
 */
public class CreateGenerateQrCodeActivity extends BaseManagerActivity implements View.OnClickListener, QrDialog.QrDialogListener {
    /**
     * Set in the request code 1 branch: true when the denied storage permission could still show a
     * rationale, false otherwise.
     */
    public boolean readRationaleShown;
    public boolean cameraRationaleShown;
    public boolean callRationaleShown;
    /**
     * Captured just before the storage request. It is true when the system would have shown a
     * rationale for the storage permission before asking.
     */
    public boolean storageRationaleShown;
    public ImageView backButton;
    public ImageView homeButton;
    public ImageView quickSaveButton;
    public ImageView openButton;
    public LinearLayout saveLayout;
    public LinearLayout shareLayout;
    public ImageView qrImageView;
    /**
     * Decoded from generateQrCodePath in onCreate. Save and share check it for null before using
     * it.
     */
    public Bitmap qrBitmap;
    public ImageView typeIcon;
    public TextView typeLabel;
    public TextView contentLabel;
    /**
     * Loaded in onCreate and read by save and share. Those actions check it for null, but onCreate
     * reads its fields directly.
     */
    public HistoryItem historyItem;
    public String savedName;
    /**
     * Chooses what the open button does, and is also the prefix of suggested file names and the
     * print job name.
     */
    public String qrType;
    /**
     * Shown in the content label, and passed to the browser, the phone call and the content
     * dialog.
     */
    public String qrContent;
    /** The code's full text (stored payload, intent extra or decoded picture) for the detail dialog. */
    public String generatedContent;
    /**
     * Built on the first open click and reused afterwards. It is dismissed and cleared in
     * onDestroy.
     */
    public QrDialog qrDialog;
    public boolean cameraRationaleFlag;
    public boolean callPermissionFlag;

    /**
     * Shows an explanation dialog before asking for CALL_PHONE. Only onConfirm asks, so cancelling
     * leaves the permission untouched. The answer arrives in onRequestPermissionsResult under code
     * 115.
     */
    public final void requestCallPermission() {
        new ConfirmDialog(this, 2131886823, getString(2131820588), getString(2131820589), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                CreateGenerateQrCodeActivity activity = CreateGenerateQrCodeActivity.this;
                // The rationale state is saved before the request so the result handler can tell a
                // silent system refusal from one the user saw.
                activity.callRationaleShown = activity.shouldShowRequestPermissionRationale("android.permission.CALL_PHONE");
                ActivityCompat.requestPermissions(CreateGenerateQrCodeActivity.this, new String[]{"android.permission.CALL_PHONE"}, 115);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Shows an explanation dialog before asking for storage access with request code 1.
     * onRequestPermissionsResult resumes the save under that code.
     */
    public final void requestStoragePermission() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 2131886823, getString(2131821208), getString(2131821192), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Below API 33 the permission set comes from ActivityNavigator.storagePermissions.
                // From API 33 on, only READ_MEDIA_IMAGES is asked for.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    CreateGenerateQrCodeActivity activity = CreateGenerateQrCodeActivity.this;
                    activity.storageRationaleShown = activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                    ActivityCompat.requestPermissions(CreateGenerateQrCodeActivity.this, ActivityNavigator.storagePermissions, 1);
                    return;
                }
                CreateGenerateQrCodeActivity activity = CreateGenerateQrCodeActivity.this;
                activity.storageRationaleShown = activity.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES");
                ActivityCompat.requestPermissions(CreateGenerateQrCodeActivity.this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Suggests a free file name and lets the user confirm or edit it in a NameDialog. The actual
     * write is ContactPickerHelper.saveBitmap with qrBitmap and the confirmed name.
     */
    public final void saveQrCodeImage() {
        String title = getString(2131820868);
        String type = this.qrType;
        // The directory checked for name clashes is the Pictures/QrCode folder under external
        // storage's root.
        File file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "QrCode");
        if (!file.exists()) {
            // Only this last folder level is created, and the result of mkdir is not checked.
            file.mkdir();
        }
        // The first name checked twice is type_1. For type "Website" with Website_1.jpg and
        // Website_2.jpg present, the loop checks _1, _1, _2, then _3, and suggests Website_3.
        int i = 1;
        String fileName = type + "_1";
        File imageFile = new File(file, fileName + ".jpg");
        // Find the first file name that is not taken yet
        while (true) {
            File current = imageFile;
            if (!current.exists()) {
                NameDialog nameDialog = new NameDialog(this, this, true, title, fileName, null, getString(2131820844), new NameDialogListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        CreateGenerateQrCodeActivity activity = CreateGenerateQrCodeActivity.this;
                        activity.savedName = name;
                        if (ContactPickerHelper.saveBitmap(CreateGenerateQrCodeActivity.this.getApplicationContext(), CreateGenerateQrCodeActivity.this.qrBitmap, CreateGenerateQrCodeActivity.this.savedName)) {
                            Toast.makeText(CreateGenerateQrCodeActivity.this.getApplicationContext(), CreateGenerateQrCodeActivity.this.getString(2131821202), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreateGenerateQrCodeActivity.this.getApplicationContext(), CreateGenerateQrCodeActivity.this.getString(2131821188), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The dialog stays open on outside touches, so only its own buttons end it.
                nameDialog.setCanceledOnTouchOutside(false);
                nameDialog.show();
                return;
            }
            fileName = type + "_" + i;
            imageFile = new File(file, fileName + ".jpg");
            i++;
        }
    }

    /**
     * Any exception from starting the settings screen is printed and swallowed, so the caller goes
     * on.
     */
    public final void openAppSettings() {
        try {
            startActivity(ActivityNavigator.appSettingsIntent(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int typeIndex;
        int id = view.getId();
        boolean granted = false;
        switch (id) {
            // The open button. The type string is mapped to an index, and indices 0, 2, 3, 5 and 6
            // share the dialog path. Any type not listed gives -1, and the tap does nothing.
            case 2131296443:
                String type = this.qrType;
                // A null qrType throws NullPointerException here, before the string switch.
                Objects.requireNonNull(type);
                switch (type) {
                    case "MyCard":
                        typeIndex = 0;
                        break;
                    case "Website":
                        typeIndex = 1;
                        break;
                    case "Contacts":
                        typeIndex = 2;
                        break;
                    case "SMS":
                        typeIndex = 3;
                        break;
                    case "Tel":
                        typeIndex = 4;
                        break;
                    case "Wi-Fi":
                        typeIndex = 5;
                        break;
                    case "E_mail":
                        typeIndex = 6;
                        break;
                    default:
                        typeIndex = -1;
                        break;
                }
                switch (typeIndex) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        if (this.qrDialog == null) {
                            QrDialog qrDialog = new QrDialog(this, this, this.qrType, this.generatedContent);
                            this.qrDialog = qrDialog;
                            // The listener is set so this activity gets QrDialog's callbacks.
                            qrDialog.listener = this;
                        }
                        this.qrDialog.show();
                        return;
                    case 1:
                        IntentUtils.openInBrowser(this, this.qrContent, null);
                        return;
                    case 4:
                        // With CALL_PHONE granted the call starts at once. Otherwise only the
                        // explanation dialog opens, and the call is not placed after a later
                        // grant.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                            ActivityNavigator.callPhone(this, this.qrContent);
                            return;
                        } else {
                            requestCallPermission();
                            return;
                        }
                    default:
                        return;
                }
            // Prints qrBitmap scaled to fit the page, with qrType as the job name.
            case 2131296445:
                Bitmap bitmap = this.qrBitmap;
                PrintHelper printHelper = new PrintHelper(this);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap(this.qrType, bitmap);
                return;
            case 2131296447:
                // Before API 33 a request is made only when both write and read are denied. Either
                // one granted counts as granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    int check = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (check != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        granted = true;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        requestStoragePermission();
                    }
                }
                // When a request was launched, granted stays false here, and the save continues in
                // onRequestPermissionsResult under code 1.
                if (granted) {
                    HistoryItem record = this.historyItem;
                    if (record == null || this.qrBitmap == null) {
                        Toast.makeText(this, getString(2131821201), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        saveQrCodeImage();
                        return;
                    }
                }
                return;
            // Shares the picture file recorded in the history entry, not qrBitmap. If that file no
            // longer exists the tap ends silently.
            case 2131296448:
                HistoryItem record = this.historyItem;
                if (record == null || this.qrBitmap == null) {
                    Toast.makeText(this, getString(2131820915), Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = record.generateQrCodePath;
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.SEND");
                // From API 24 on, a content URI from the FileProvider authority
                // "<package>.fileProvider" with a read grant is used. Older versions pass a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra("android.intent.extra.STREAM",  FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
                intent.setType("image/*");
                Intent createChooser = Intent.createChooser(intent, getString(R.string.choose_sharing_app));
                // If no chooser can start, the exception is printed and nothing else happens.
                try {
                    startActivity(createChooser);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2131296450:
                // Tapping the content label opens a CommonDialog with the full qrContent text.
                new CommonDialog(this, "", this.qrContent, getString(2131820844), false, Boolean.FALSE, new CommonDialogListener()).show();
                return;
            case 2131296841:
                finish();
                return;
            // Home starts MainActivity without finishing this screen, so it stays on the back
            // stack.
            case 2131296842:
                startActivity(new Intent(this, MainActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492894);
        this.qrImageView = (ImageView) findViewById(2131296446);
        this.backButton = (ImageView) findViewById(2131296841);
        this.homeButton = (ImageView) findViewById(2131296842);
        this.quickSaveButton = (ImageView) findViewById(2131296445);
        this.openButton = (ImageView) findViewById(2131296443);
        this.saveLayout = (LinearLayout) findViewById(2131296447);
        this.shareLayout = (LinearLayout) findViewById(2131296448);
        this.typeIcon = (ImageView) findViewById(2131296444);
        this.typeLabel = (TextView) findViewById(2131296451);
        this.contentLabel = (TextView) findViewById(2131296450);
        // An id of 0, which is also the default when the extra is missing, takes the first element
        // of loadHistory() by position instead of querying by id. An empty history throws here.
        int id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            this.historyItem = (HistoryItem) HistoryStore.getInstance(this).loadHistory().get(id);
        } else {
            // Any non-zero id is read straight from the createHistory table.
            HistoryStore historyDatabase = HistoryStore.getInstance(this);
            HistoryItem loaded = new HistoryItem();
            Cursor cursor = ((SQLiteDatabase) historyDatabase.value).rawQuery("select * from createHistory where id=?", new String[]{String.valueOf(id)});
            // If no row matches, loaded keeps its default field values, and those are what the
            // rest of onCreate uses.
            if (cursor.moveToFirst()) {
                loaded.id = cursor.getInt(cursor.getColumnIndex("id"));
                loaded.content = cursor.getString(cursor.getColumnIndex("content"));
                loaded.type = cursor.getString(cursor.getColumnIndex("type"));
                loaded.generateQrCodePath = cursor.getString(cursor.getColumnIndex("generateQrCodePath"));
                loaded.time = cursor.getString(cursor.getColumnIndex("time"));
                loaded.des = cursor.getString(cursor.getColumnIndex("des"));
                loaded.collect = cursor.getInt(cursor.getColumnIndex("collect"));
                loaded.generateContent = cursor.getString(cursor.getColumnIndex("generateContent"));
            }
            // Every needed column is copied into loaded before this point, so the cursor can be
            // closed here.
            cursor.close();
            this.historyItem = loaded;
        }
        HistoryItem record = this.historyItem;
        this.qrType = record.type;
        this.qrContent = record.content;
        initStatusBar();
        this.homeButton.setVisibility(View.VISIBLE);
        this.quickSaveButton.setVisibility(View.VISIBLE);
        this.contentLabel.setText(this.qrContent);
        String typeName = ContactPickerHelper.getTypeName(this, this.qrType);
        this.typeLabel.setText(typeName);
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        // qrBitmap is then null, and save and share show a toast instead.
        this.qrBitmap = BitmapFactory.decodeFile(this.historyItem.generateQrCodePath);
        this.qrImageView.setImageBitmap(this.qrBitmap);
        String generateContent = this.historyItem.generateContent;
        // The content source is picked in order: the stored generateContent, then the
        // "generated_content" extra, then decoding the picture.
        String content = TextUtils.isEmpty(generateContent) ? getIntent().getStringExtra("generated_content") : generateContent;
        if (TextUtils.isEmpty(content)) {
            String imagePath = this.historyItem.generateQrCodePath;
            // parseContent is tried with 2, then 4, then 6, then 8. The value of the first
            // non-null result is kept, and all four null leave content null.
            ParsedContent firstTry = ContactPickerHelper.parseContent(imagePath, 2);
            if (firstTry != null) {
                content = firstTry.value;
            } else {
                ParsedContent secondTry = ContactPickerHelper.parseContent(imagePath, 4);
                if (secondTry != null) {
                    content = secondTry.value;
                } else {
                    ParsedContent thirdTry = ContactPickerHelper.parseContent(imagePath, 6);
                    if (thirdTry != null) {
                        content = thirdTry.value;
                    } else {
                        ParsedContent fourthTry = ContactPickerHelper.parseContent(imagePath, 8);
                        content = fourthTry != null ? fourthTry.value : null;
                    }
                }
            }
        }
        // The resolved content is kept for the detail dialog; the results of these type checks are not used
        if (!TextUtils.isEmpty(content)) {
            // When all sources come up empty, generatedContent stays null, and QrDialog is later
            // built with null.
            this.generatedContent = content;
            this.qrType.equals("Tel");
            if (!this.qrType.equals("Wi-Fi") && !this.qrType.equals("Contacts") && !this.qrType.equals("E_mail") && !this.qrType.equals("SMS") && !this.qrType.equals("MyCard")) {
                this.qrType.equals("Website");
            }
        }
        // The icon is chosen from qrType only, whatever content was found.
        ResultParser.setTypeIcon(this.qrType, this.typeIcon);
        this.backButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.quickSaveButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.saveLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.contentLabel.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.qrDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.qrDialog = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = 0;
        // An empty results array starts allGranted as false.
        boolean allGranted = grantResults.length > 0;
        // Only the first denied entry is examined. If there is no
        // rationale now and none was seen before asking or earlier in this session, the system
        // refused without prompting, so app settings are opened.
        if (requestCode == 1) {
            while (true) {
                if (index >= grantResults.length) {
                    break;
                } else if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[index];
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        // Settings open only when neither the earlier denial in this session nor
                        // the state saved before asking showed a rationale.
                        if (!this.readRationaleShown && !this.storageRationaleShown) {
                            openAppSettings();
                        }
                        this.readRationaleShown = false;
                    } else {
                        this.readRationaleShown = true;
                    }
                    allGranted = false;
                    break;
                } else {
                    index++;
                }
            }
            // An empty grantResults array is an interrupted request, so nothing is saved.
            if (allGranted) {
                HistoryItem record = this.historyItem;
                if (record == null || this.qrBitmap == null) {
                    Toast.makeText(this, getString(2131821201), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    saveQrCodeImage();
                    return;
                }
            }
        } else if (requestCode == 113) {
            while (true) {
                if (index >= grantResults.length) {
                    return;
                }
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[index];
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        if (!this.cameraRationaleFlag && !this.cameraRationaleShown) {
                            openAppSettings();
                        }
                        this.cameraRationaleFlag = false;
                        return;
                    }
                    this.cameraRationaleFlag = true;
                    return;
                }
                index++;
            }
        } else if (requestCode == 115) {
            while (true) {
                if (index < grantResults.length) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        String permission = permissions[index];
                        if (shouldShowRequestPermissionRationale(permission)) {
                            this.callPermissionFlag = true;
                            return;
                        } else {
                            if (!this.callPermissionFlag && !this.callRationaleShown) {
                                openAppSettings();
                            }
                            this.callPermissionFlag = false;
                            return;
                        }
                    } else {
                        index++;
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.cameraRationaleFlag = false;
        this.callPermissionFlag = false;
        this.readRationaleShown = false;
    }
}
