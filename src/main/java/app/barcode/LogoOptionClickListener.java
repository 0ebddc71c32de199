/*
 * Handles the two fixed logo options in the logo editor: type 0 removes the logo, and any other
 * type opens the gallery for a custom one. Removing resets the fragment's selection, marks the
 * first logo view, and renders with a null logo. Before Android 13, the gallery path first checks
 * the storage permissions. If both are denied it shows a PermissionDialog backed by a ScanHelper;
 * otherwise it opens the gallery. On Android 13 and later it opens the gallery directly.
 */
package app.barcode;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;

import app.scan.ScanHelper;
import androidx.core.content.ContextCompat;
import dialog.PermissionDialog;

public final class LogoOptionClickListener implements View.OnClickListener {
    public final int type;
    public final LogoOptionAdapter adapter;

    public LogoOptionClickListener(LogoOptionAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                EditQrCodeLogoFragment fragment = (EditQrCodeLogoFragment) adapter.fragment;
                // The selection is reset first, then view 0, the no-logo option, is marked
                // selected explicitly.
                fragment.updateSelection(0, false);
                ((TextView) fragment.logoViews.get(0)).setSelected(true);
                fragment.activity.applyLogoAndRender(null);
                break;
            default:
                EditQrCodeLogoFragment galleryFragment = (EditQrCodeLogoFragment) adapter.fragment;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    int writeStorage = ContextCompat.checkSelfPermission(galleryFragment.context, "android.permission.WRITE_EXTERNAL_STORAGE");
                    int readStorage = ContextCompat.checkSelfPermission(galleryFragment.context, "android.permission.READ_EXTERNAL_STORAGE");
                    // The gallery opens when either permission is granted; the dialog appears only
                    // when both are denied.
                    if (writeStorage != PackageManager.PERMISSION_GRANTED && readStorage != PackageManager.PERMISSION_GRANTED) {
                        PermissionDialog permissionDialog = new PermissionDialog(galleryFragment.context, R.style.AlertDialogTheme,
                                galleryFragment.getString(R.string.scan_dialog_gallery_title),
                                galleryFragment.getString(R.string.need_storage_permission_message),
                                new ScanHelper(galleryFragment, 19));
                        permissionDialog.show();
                        break;
                    } else {
                        galleryFragment.openGallery();
                        break;
                    }
                } else {
                    galleryFragment.openGallery();
                    break;
                }
        }
    }
}
