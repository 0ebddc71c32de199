/*
 * Confirms deletion of the selected saved items. For each item it removes the image's MediaStore
 * row, then the image file, then the item's database row. After the loop it refreshes the first
 * history entry through ActivityNavigator.updateEntry, dismisses the dialog, shows a success toast
 * and finishes the activity. The two cases differ only in the item list and type, the table name,
 * and which updateEntry argument is set to 1.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.widget.Toast;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import history.HistoryEntry;
import app.scan.ScanHelper;
import app.scan.ScanRecord;
import util.ActivityNavigator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryCreateActivity;
import com.fast.qrscanner.ui.activity.HistoryScanActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog button handler in which type picks both the action and the target cast. Type 0 casts to
 * HistoryCreateActivity, 1 to HistoryScanActivity.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                // The cast throws ClassCastException if a type-0 listener was built with another
                // kind of target.
                HistoryCreateActivity createActivity = (HistoryCreateActivity) obj;
                ArrayList arrayList = createActivity.selectedItems;
                // The size is read once before the loop, so the selected list must not change
                // while items are being deleted.
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    Object selected = arrayList.get(index);
                    index++;
                    HistoryItem historyItem = (HistoryItem) selected;
                    // A failure here is logged and the loop goes on, so the database row is still
                    // deleted even when the image could not be removed.
                    try {
                        File file = new File(historyItem.generateQrCodePath);
                        // The MediaStore row is matched by its stored file path and removed before
                        // the file, so the gallery index stops listing the image.
                        createActivity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{historyItem.generateQrCodePath});
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The store is looked up again on each pass, and the row is then removed from
                    // createHistory by matching its id.
                    HistoryStore historyStoreInstance = HistoryStore.getInstance(createActivity);
                    // The numeric id is turned into text because SQLiteDatabase selection
                    // arguments are strings.
                    String itemId = String.valueOf(historyItem.id);
                    ((SQLiteDatabase) historyStoreInstance.value).delete("createHistory", "id=?", new String[]{itemId});
                }
                // Assumes getEntries() is non-empty, since get(0) throws otherwise. It
                // keeps entry.scanChanged and passes 1 as the last argument.
                HistoryEntry entry = createActivity.dataHelper.getEntries().get(0);
                ActivityNavigator.updateEntry(entry, createActivity.dataHelper, entry.scanChanged, 1);
                // The dialog is dismissed before the activity finishes, and the toast uses the
                // application context so it can still show after the activity is gone.
                dialogInterface.dismiss();
                Toast.makeText(createActivity.getApplicationContext(), createActivity.getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
                createActivity.finish();
                break;
            case 1:
                // The cast fails with ClassCastException unless type 1 was built with a
                // HistoryScanActivity.
                HistoryScanActivity scanActivity = (HistoryScanActivity) obj;
                ArrayList scanItems = scanActivity.selectedItems;
                int scanCount = scanItems.size();
                int scanIndex = 0;
                while (scanIndex < scanCount) {
                    Object scanSelected = scanItems.get(scanIndex);
                    scanIndex++;
                    ScanRecord scanRecord = (ScanRecord) scanSelected;
                    // As in the create case, a failed image delete is logged and the scanHistory
                    // row is still removed.
                    try {
                        File imageFile = new File(scanRecord.path);
                        scanActivity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{scanRecord.path});
                        imageFile.delete();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The database helper is fetched on each pass, and the row is then deleted
                    // from scanHistory by its string id.
                    ScanHelper databaseHelper = ScanHelper.getDatabase(scanActivity);
                    String scanId = String.valueOf(scanRecord.id);
                    ((SQLiteDatabase) databaseHelper.target).delete("scanHistory", "id=?", new String[]{scanId});
                }
                // Mirrors the create case: it passes 1 in the third argument and keeps
                // scanEntry.createChanged. It also needs at least one history entry.
                HistoryEntry scanEntry = scanActivity.dataHelper.getEntries().get(0);
                ActivityNavigator.updateEntry(scanEntry, scanActivity.dataHelper, 1, scanEntry.createChanged);
                dialogInterface.dismiss();
                Toast.makeText(scanActivity.getApplicationContext(), scanActivity.getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
                scanActivity.finish();
                break;
        }
    }

    public DialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
