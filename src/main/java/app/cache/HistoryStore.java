/*
 * One class serves two roles, and the constructor used picks the role. getInstance builds a shared
 * instance whose value is the writable createHistory database. loadHistory and updateHistory cast
 * value to SQLiteDatabase, so they work only on that shared instance. Instances from the (Object,
 * int) constructor instead hold a screen object in value and act as permission and name-dialog
 * callbacks, with kind choosing the branch. onNameConfirmed links both roles: it saves the new
 * description through the shared instance and then refreshes the first HistoryManager entry.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.fast.qrscanner.ui.activity.SavedSuccessfullyActivity;
import com.fast.qrscanner.ui.activity.create.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.activity.create.CreateSMSOrTelActivity;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import history.HistoryEntry;
import history.HistoryManager;

import java.util.ArrayList;

import listener.NameDialogListener;

import prompts.PermissionRequestListener;

import util.ActivityNavigator;

public final class HistoryStore implements NameDialogListener, PermissionRequestListener {
    /**
     * The runtime type depends on the role: a database for the singleton, or an activity or
     * fragment for callback instances. A mismatch fails with ClassCastException at the cast.
     */
    public Object value;
    /**
     * Set once, lazily, by getInstance and then reused by every caller.
     */
    public static HistoryStore instance;
    public final int kind;

    /**
     * Leaves value null; getInstance fills it in immediately after.
     */
    public HistoryStore(int kind, boolean unusedFlag) {
        this.kind = kind;
    }

    /**
     * Only the first call's context is used. The helper is opened as "history_create_db" at
     * version 3 with tableKind 0, so the table it serves is createHistory.
     */
    public static synchronized HistoryStore getInstance(Context context) {
        HistoryStore store;
        synchronized (HistoryStore.class) {
            if (instance == null) {

                HistoryStore created = new HistoryStore(0, false);

                HistoryDbHelper helper = new HistoryDbHelper(context, "history_create_db", null, 3, 0);
                // Opening the database here runs onCreate for a new file, or onUpgrade for an
                // older version, before the instance is published.
                created.value = helper.getWritableDatabase();
                instance = created;
            }
            store = instance;
        }
        return store;
    }

    @Override
    public void requestPermission() {
        // Kind 12 expects SavedSuccessfullyActivity, 13 the SMS/phone form, 14 the contacts
        // activity in `value`. Every other kind expects a ScannerFragment.
        switch (this.kind) {
            case 12:
                SavedSuccessfullyActivity savedActivity = (SavedSuccessfullyActivity) this.value;
                // The rationale answer is stored on the activity before the request is made.
                // Request code 1 is what the activity's result callback receives.
                savedActivity.permanentlyDenied = ActivityCompat.shouldShowRequestPermissionRationale(savedActivity, "android.permission.READ_EXTERNAL_STORAGE");
                ActivityCompat.requestPermissions(savedActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                return;
            case 13:
                CreateSMSOrTelActivity smsOrTelActivity = (CreateSMSOrTelActivity) this.value;
                smsOrTelActivity.permissionDenied = ActivityCompat.shouldShowRequestPermissionRationale(smsOrTelActivity, "android.permission.READ_CONTACTS");
                // Kinds 13 and 14 share request code 113.
                ActivityCompat.requestPermissions(smsOrTelActivity, new String[]{"android.permission.READ_CONTACTS"}, 113);
                return;
            case 14:
                CreateContactsOrMyCardActivity createContactsOrMyCardActivity = (CreateContactsOrMyCardActivity) this.value;
                createContactsOrMyCardActivity.permissionBlocked = ActivityCompat.shouldShowRequestPermissionRationale(createContactsOrMyCardActivity, "android.permission.READ_CONTACTS");
                ActivityCompat.requestPermissions(createContactsOrMyCardActivity, new String[]{"android.permission.READ_CONTACTS"}, 113);
                return;
            default:
                // Only below Android 13 (TIRAMISU) is anything requested; on newer releases this
                // branch does nothing. The fragment's host activity is used for the rationale
                // check and for the request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ScannerFragment scannerFragment = (ScannerFragment) this.value;
                    scannerFragment.storageSettingsPending = ActivityCompat.shouldShowRequestPermissionRationale(scannerFragment.hostActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    ActivityCompat.requestPermissions(scannerFragment.hostActivity, ActivityNavigator.storagePermissions, 1);
                }
                return;
        }
    }

    @Override
    public void onNameConfirmed(String s) {
        SavedSuccessfullyActivity activity = ((SavedSuccessfullyActivity) this.value);
        if (!s.equals(activity.historyItem.des)) {
            activity.historyItem.des = s;
            // Goes through the singleton, so it writes to the database even though this instance
            // holds an activity.
            getInstance(activity).updateHistory(activity.historyItem.id, activity.historyItem);
            // An empty name clears the description and hides its view instead of showing blank
            // text.
            if (TextUtils.isEmpty(s)) {
                activity.descText.setVisibility(View.GONE);
                activity.descText.setText("");
            } else {
                activity.descText.setText(s);
                activity.descText.setVisibility(View.VISIBLE);
            }
            HistoryManager historyManager = HistoryManager.getInstance(activity);
            // The entry list must not be empty, or get(0) throws.
            HistoryEntry historyRecordItem = historyManager.getEntries().get(0);
            ActivityNavigator.updateEntry(historyRecordItem, historyManager, historyRecordItem.scanChanged, 1);
        }
    }

    /**
     * Returns HistoryItem objects newest first because of "id desc"; an empty table gives an empty
     * list. Columns are looked up by name, so their order in the schema doesn't matter.
     */
    public ArrayList loadHistory() {
        ArrayList arrayList = new ArrayList();
        Cursor query = ((SQLiteDatabase) this.value).query("createHistory", null, null, null, null, null, "id desc");
        if (query.moveToFirst()) {
            do {
                HistoryItem historyItem = new HistoryItem();
                historyItem.id = query.getInt(query.getColumnIndex("id"));
                historyItem.content = query.getString(query.getColumnIndex("content"));
                historyItem.type = query.getString(query.getColumnIndex("type"));
                historyItem.generateQrCodePath = query.getString(query.getColumnIndex("generateQrCodePath"));
                historyItem.time = query.getString(query.getColumnIndex("time"));
                historyItem.des = query.getString(query.getColumnIndex("des"));
                historyItem.collect = query.getInt(query.getColumnIndex("collect"));
                historyItem.generateContent = query.getString(query.getColumnIndex("generateContent"));
                arrayList.add(historyItem);
            } while (query.moveToNext());
        }
        // The cursor is closed only after every row has been copied into the list.
        query.close();
        return arrayList;
    }

    /**
     * A null item is ignored. The row is matched by the id argument, not historyItem.id. If no row
     * has that id, nothing changes.
     */
    public void updateHistory(int id, HistoryItem historyItem) {
            if (historyItem != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", historyItem.type);
                contentValues.put("content", historyItem.content);
                contentValues.put("generateQrCodePath", historyItem.generateQrCodePath);
                contentValues.put("time", historyItem.time);
                contentValues.put("des", historyItem.des);
                contentValues.put("collect", historyItem.collect);
                // Every column except id is rewritten, so null fields in the item overwrite the
                // stored values with null.
                contentValues.put("generateContent", historyItem.generateContent);
                ((SQLiteDatabase) this.value).update("createHistory", contentValues, "id=?", new String[]{String.valueOf(id)});
            }
    }

    /**
     * Builds a callback instance: value holds the screen object, and kind selects the branch in
     * requestPermission.
     */
    public HistoryStore(Object obj, int kind) {
        this.kind = kind;
        this.value = obj;
    }
}
