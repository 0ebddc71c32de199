/*
 * Shows a generated QR code or barcode built from the codeType, codeFormat and content intent
 * extras, and lets the user print, share, save or edit it. onCreate renders the bitmap once and
 * keeps it in the bitmap field, which the print, share and save paths all reuse. If rendering
 * yields null, the activity shows a toast and finishes. Below Android 13, saving needs storage
 * permission: a missing grant opens a PermissionDialog, and the answer arrives in
 * onRequestPermissionsResult, which either saves or records the denial in isDenied; onResume
 * clears isDenied again. Editing hands the raw content to a QR or barcode editor, chosen by
 * ResultParser.isBarcode.
 */
package com.fast.qrscanner.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.scan.ScanHelper;

import dialog.PermissionDialog;

import util.ActivityNavigator;
import util.QrCodeUtils;
import util.ResultParser;

public class LookCodeActivity extends BaseManagerActivity implements View.OnClickListener {

    public ImageView mIvBack;
    public TextView mTvTitle;
    public ImageView mIvPrint;
    public ImageView mIvImageCode;
    public ImageView mIvShare;
    public LinearLayout mLlSave;
    public LinearLayout mLlEdit;

    public Bitmap bitmap;
    public String codeType;
    public String codeFormat;
    public String content;
    /**
     * isDenied is set when a denial can still be asked again, and cleared on the next resume or
     * after a permanent denial; while it or waitingForPermissionResult is true, a permanent denial
     * does not open the settings page.
     */
    public boolean isDenied;
    public boolean waitingForPermissionResult;

    /**
     * Writes the held bitmap through QrCodeUtils.saveToGallery with codeType and turns its boolean
     * result into a success or failure toast; both callers check bitmap for null first.
     */
    public final void saveImageToGallery() {
        if (QrCodeUtils.saveToGallery(this, this.codeType, this.bitmap)) {
            Toast.makeText(this, getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.look_code_iv_back) {
            finish();
        } else if (view.getId() == R.id.look_code_iv_print) {
            QrCodeUtils.print(this, this.bitmap);
        } else if (view.getId() == R.id.look_code_iv_share) {
            // Sharing goes through a file: the bitmap is written out first, and only a non-null,
            // non-empty path is shared, so a failed write ends without any message.
            final Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                final String path = QrCodeUtils.saveBitmap(this, bitmap, Boolean.TRUE);
                if (!TextUtils.isEmpty(path)) {
                    QrCodeUtils.shareImage(this, path);
                }
            }
        } else if (view.getId() == R.id.look_code_ll_save) {
            // Below Android 13 the storage permissions are needed before saving
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                final int writeState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                final int readState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // The dialog appears only when neither storage permission is granted; with at
                // least one granted, the save goes ahead directly.
                if (writeState != PackageManager.PERMISSION_GRANTED && readState != PackageManager.PERMISSION_GRANTED) {
                    new PermissionDialog(this, R.style.AlertDialogTheme,
                            getString(R.string.scan_dialog_gallery_title), getString(R.string.scan_dialog_gallery_message), new ScanHelper(this, 13)).show();
                    return;
                }
            }
            if (this.bitmap != null) {
                saveImageToGallery();
            } else {
                Toast.makeText(this, getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.look_code_ll_edit) {
            Intent intent;
            // ResultParser.isBarcode(codeType) picks the editor. False opens the QR editor with parsed item content
            // and raw content. True opens the barcode editor with the raw data, its format and
            // is_look_code set.
            if (!ResultParser.isBarcode(this.codeType)) {
                intent = new Intent(this, EditQrCodeActivity.class);
                intent.putExtra("item_content", ResultParser.formatContent(this, this.codeType, this.content));
                intent.putExtra("generated_content", this.content);
                intent.putExtra("qrcode_type", this.codeType);
            } else {
                intent = new Intent(this, EditBarcodeActivity.class);
                intent.putExtra("generated_barcode_data", this.content);
                intent.putExtra("is_look_code", true);
                intent.putExtra("barcode_type", this.codeFormat);
            }
            ActivityNavigator.navigate(this, intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_code);
        this.mIvBack = (ImageView) findViewById(R.id.look_code_iv_back);
        this.mTvTitle = (TextView) findViewById(R.id.look_code_tv_title);
        this.mIvPrint = (ImageView) findViewById(R.id.look_code_iv_print);
        this.mIvImageCode = (ImageView) findViewById(R.id.look_code_iv_generated_code_img);
        this.mIvShare = (ImageView) findViewById(R.id.look_code_iv_share);
        this.mLlSave = (LinearLayout) findViewById(R.id.look_code_ll_save);
        this.mLlEdit = (LinearLayout) findViewById(R.id.look_code_ll_edit);
        // The show_banner_number counter alternates the two banner loaders: a stored 0 calls
        // loadBannerAd and stores 1, and the next opening reads 1, stores 0 and calls
        // loadBannerAdWithLifecycle.
        final int bannerCount = this.prefs.getInt("show_banner_number", 0);
        if (bannerCount == 1) {
            this.prefs.edit().putInt("show_banner_number", 0).apply();
            this.loadBannerAdWithLifecycle();
        } else {
            this.prefs.edit().putInt("show_banner_number", bannerCount + 1).apply();
            this.loadBannerAd();
        }
        this.codeType = getIntent().getStringExtra("codeType");
        this.codeFormat = getIntent().getStringExtra("codeFormat");
        this.content = getIntent().getStringExtra("content");
        // The image is rendered from codeFormat, while the title and the editor choice go by
        // codeType.
        this.bitmap = QrCodeUtils.createCodeBitmap(this.codeFormat, this.content);
        // finish() only schedules closing, so the setup below still runs once with a null bitmap.
        if (this.bitmap == null) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.generate_barcode_failed), Toast.LENGTH_SHORT).show();
            this.finish();
        }
        this.mTvTitle.setText(ResultParser.isBarcode(this.codeType) ? this.getString(R.string.look_barcode) : this.getString(R.string.look_qrcode));
        this.mIvImageCode.setImageBitmap(this.bitmap);
        this.mIvBack.setOnClickListener(this);
        this.mIvPrint.setOnClickListener(this);
        this.mIvShare.setOnClickListener(this);
        this.mLlSave.setOnClickListener(this);
        this.mLlEdit.setOnClickListener(this);
    }

    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Only request code 1 is handled here. The first denied entry decides the outcome and ends
        // the method; if nothing was denied, including an empty result array, the image is saved.
        if (code == 1) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // Permission permanently denied: open the app settings page
                        if (!this.isDenied && !this.waitingForPermissionResult) {
                            AdsHelper.getInstance(this.getApplication()).skipAppOpenAdOnce = true;
                            final Intent intent = ActivityNavigator.appSettingsIntent(this);
                            // If startActivity throws, for example when nothing resolves the
                            // settings intent, the exception is only logged and the screen stays
                            // as it is.
                            try {
                                this.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Resetting isDenied lets a later permanent denial open the settings page
                        // again.
                        this.isDenied = false;
                        return;
                    }
                    // When a rationale can still be shown, the denial is only recorded: there is
                    // no save and no jump to settings.
                    this.isDenied = true;
                    return;
                }
            }
            if (this.bitmap != null) {
                this.saveImageToGallery();
            } else {
                Toast.makeText(this, this.getString(R.string.save_image_failed_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing isDenied on each resume allows the next permanent-denial result to open the
        // settings page.
        this.isDenied = false;
    }
}
