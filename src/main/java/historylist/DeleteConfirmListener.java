/*
 * Runs when the delete dialog is confirmed. For each selected record it removes the image from the
 * media store and from disk, then deletes the row from scanHistory or createHistory, chosen by
 * activity.isScan. After the loop it raises one history flag, shows a toast and closes the screen.
 * Only the flag of the list that was edited is set to 1; the other flag is written back with its
 * stored value, so a reload already pending for that list is kept.
 */
package historylist;

import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;
import com.qr.barcode.scannerlibrary.ui.dialog.CommonDialog;

import java.io.File;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;
import history.HistoryEntry;
import history.HistoryManager;
import util.ActivityNavigator;

/**
 * Confirm of the drawer delete screen: deletes the selected rows and their images, raises the
 * history flag of that list, and closes the screen.
 */
public class DeleteConfirmListener implements CommonDialog.CommonDialogListener {
    public final HistoryDeleteActivity activity;

    public DeleteConfirmListener(HistoryDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        for (Object selected : activity.selectedItems) {
            // Each record type keeps its image path in a different field, and isScan decides which
            // cast is made.
            String path = activity.isScan ? ((ScanRecord) selected).path : ((HistoryItem) selected).generateQrCodePath;
            // Removing the image's media entry and file is best-effort; the row is deleted anyway.
            try {
                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                new File(path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both record types are read as records.ScanItem to get the row id that serves as the
            // delete key.
            String id = String.valueOf(((records.ScanItem) selected).id);
            if (activity.isScan) {
                ((SQLiteDatabase) ScanHelper.getDatabase(activity).target).delete("scanHistory", "id=?", new String[]{id});
            } else {
                ((SQLiteDatabase) HistoryStore.getInstance(activity).value).delete("createHistory", "id=?", new String[]{id});
            }
        }
        HistoryManager manager = HistoryManager.getInstance(activity);
        // getEntries orders rows by id descending and inserts a (0, 0) row when the table is
        // empty, so get(0) is the newest row.
        HistoryEntry entry = manager.getEntries().get(0);
        if (activity.isScan) {
            // Scan list edited: the scan flag becomes 1 and the create flag passes through
            // unchanged.
            ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);
        } else {
            ActivityNavigator.updateEntry(entry, manager, entry.scanChanged, 1);
        }
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
        // Runs only after every selected row has been deleted and the flag saved.
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
