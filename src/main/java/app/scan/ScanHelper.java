package app.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import app.cache.HistoryDbHelper;

import com.fast.qrscanner.ui.activity.LookCodeActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;

import history.HistoryEntry;
import history.HistoryManager;

import java.util.ArrayList;

import listener.NameDialogListener;

import permission.PermissionHelper;

import prompts.PermissionRequestListener;

import util.ActivityNavigator;

/**
 * The scan-history database (kind 0, getDatabase), the storage-permission request of the code view
 * (13) and of the logo picker (19), and the description editor of the scan result (14).
 */
public class ScanHelper implements NameDialogListener, PermissionRequestListener {
    public static ScanHelper dbInstance;
    // Selects which of the roles below this instance serves.
    public final int kind;
    // The object the selected role operates on.
    public Object target;

    public ScanHelper(int kind) {
        this.kind = kind;
    }

    public ScanHelper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Lazily opens a single writable database shared by all callers; synchronized so two threads
     * cannot create two instances, and only the first caller's context is used.
     */
    public static synchronized ScanHelper getDatabase(Context context) {
        if (dbInstance == null) {
            ScanHelper dbHelper = new ScanHelper(0);
            dbHelper.target = new HistoryDbHelper(context, "history_scan_db", null, 3, 2).getWritableDatabase();
            dbInstance = dbHelper;
        }
        return dbInstance;
    }

    @Override
    public void requestPermission() {
        switch (this.kind) {
            case 13:
                if (Build.VERSION.SDK_INT < 33) {
                    LookCodeActivity lookCodeActivity = (LookCodeActivity) this.target;
                    lookCodeActivity.waitingForPermissionResult = PermissionHelper.shouldShowRationale(lookCodeActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    PermissionHelper.requestPermissions(lookCodeActivity, ActivityNavigator.storagePermissions, 1);
                }
                return;
            default:
                if (Build.VERSION.SDK_INT < 33) {
                    EditQrCodeLogoFragment editQrCodeLogoFragment = (EditQrCodeLogoFragment) this.target;
                    editQrCodeLogoFragment.permissionRequested = PermissionHelper.shouldShowRationale(editQrCodeLogoFragment.activity, "android.permission.READ_EXTERNAL_STORAGE");
                    PermissionHelper.requestPermissions(editQrCodeLogoFragment.activity, ActivityNavigator.storagePermissions, 1);
                }
                return;
        }
    }

    /**
     * A null record is ignored; the row is chosen by the id argument, not by the record's own id
     * field.
     */
    public void updateRecord(int id, ScanRecord scanHistory) {
        if (scanHistory != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("text", scanHistory.content);
            contentValues.put("time", scanHistory.time);
            contentValues.put("path", scanHistory.path);
            contentValues.put("format", scanHistory.format);
            contentValues.put("type", scanHistory.type);
            contentValues.put("des", scanHistory.des);
            contentValues.put("collect", Integer.valueOf(scanHistory.collect));
            ((SQLiteDatabase) this.target).update("scanHistory", contentValues, "id=?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public void onNameConfirmed(String description) {
        ScanResultActivity activity = (ScanResultActivity) this.target;
        // Does nothing when the text is unchanged; otherwise the record is saved before the view
        // and history are refreshed.
        if (!description.equals(activity.scanRecord.des)) {
            activity.scanRecord.des = description;
            ScanHelper database = getDatabase(activity);
            ScanRecord record = activity.scanRecord;
            database.updateRecord(record.id, record);
            // An empty description hides the view (GONE) instead of showing blank text; otherwise
            // it is shown (VISIBLE) with the new text.
            if (TextUtils.isEmpty(description)) {
                activity.descView.setVisibility(8);
            } else {
                activity.descView.setVisibility(0);
                activity.descView.setText(activity.scanRecord.des);
            }
            HistoryManager manager = HistoryManager.getInstance(activity);
            // Relies on the history holding at least one entry; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            HistoryEntry entry = (HistoryEntry) manager.getEntries().get(0);
            ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);
        }
    }


    public ArrayList loadHistory() {
        ArrayList arrayList = new ArrayList();
        // Rows come newest first by descending id; an empty table gives an empty list, and the
        // cursor is closed even if reading a column throws.
        Cursor query = ((SQLiteDatabase) this.target).query("scanHistory", null, null, null, null, null, "id desc");
        try {
            if (query.moveToFirst()) {
                do {
                    ScanRecord scanRecord = new ScanRecord();
                    scanRecord.id = query.getInt(query.getColumnIndex("id"));
                    scanRecord.content = query.getString(query.getColumnIndex("text"));
                    scanRecord.time = query.getString(query.getColumnIndex("time"));
                    scanRecord.path = query.getString(query.getColumnIndex("path"));
                    scanRecord.format = query.getString(query.getColumnIndex("format"));
                    scanRecord.type = query.getString(query.getColumnIndex("type"));
                    scanRecord.des = query.getString(query.getColumnIndex("des"));
                    scanRecord.collect = query.getInt(query.getColumnIndex("collect"));
                    arrayList.add(scanRecord);
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

}
