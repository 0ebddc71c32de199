/*
 * Handles the result screen's popup menu. Any item other than menu_save_image returns false and is
 * left to other handlers.
 */
package listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import androidx.core.content.ContextCompat;

/**
 * The drawer scan result's "more" menu: saving the image to the gallery saves at once when storage
 * access is granted, else asks for it first.
 */
public class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ScanResultActivity activity;
    public final PopupMenu popupMenu;

    public MoreMenuListener(ScanResultActivity activity, PopupMenu popupMenu) {
        this.activity = activity;
        this.popupMenu = popupMenu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.menu_save_image) {
            return false;
        }
        // From TIRAMISU on, reading images needs READ_MEDIA_IMAGES; older releases check
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        if (ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED) {
            this.activity.saveImage();
        } else {
            this.activity.requestStoragePermission();
        }
        // The menu is dismissed on both paths, and returning true marks the click as consumed.
        this.popupMenu.dismiss();
        return true;
    }
}
