/*
 * One class serves several unrelated roles: the int kind picks the role, and target holds the
 * object that role acts on. Most instance methods cast target to the type their role needs, so
 * calling one on an instance of another kind throws ClassCastException. getDatabase creates, on
 * first use, one shared instance that wraps a writable SQLite database, and updateRecord and
 * loadHistory read and write its scanHistory table through it. onNameConfirmed saves a changed
 * description through that shared instance, refreshes the description view, then updates the first
 * history entry. The remaining methods request storage access, run a Callable as a task
 * continuation, size a collapsed button and copy a stream into a file.
 */
package app.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import app.cache.HistoryDbHelper;

import com.fast.qrscanner.ui.activity.LookCodeActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import history.HistoryEntry;
import history.HistoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import listener.NameDialogListener;

import androidx.core.app.ActivityCompat;

import prompts.PermissionRequestListener;

import util.ActivityNavigator;

/**
 * The scan-history database (kind 0, getDatabase), the storage-permission request of the code view
 * (13) and of the logo picker (19), and the description editor of the scan result (14), beside
 * merged library roles that need no missing type.
 */
public class ScanHelper implements Continuation, NameDialogListener, PermissionRequestListener, Encoder {
    /**
     * Set once by getDatabase while it holds the class lock; later calls return it whatever
     * context they pass.
     */
    public static ScanHelper dbInstance;
    public static ScanHelper fallbackInstance;
    // Selects which of the roles below this instance serves.
    public final int kind;
    // The object the selected role operates on.
    public Object target;

    /**
     * Kinds 4, 7, 22 and 27 start with a fresh empty target; every other kind leaves target null
     * until it is assigned, as getDatabase does for kind 0.
     */
    public ScanHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.target = new HashMap();
                return;
            case 7:
                this.target = new Object();
                return;
            case 22: {
                this.target = new ArrayDeque(0);
                return;
            }
            case 27:
                this.target = new ArrayList();
                return;
            default:
                return;
        }
    }

    /**
     * Nothing checks that target fits kind; a mismatch only fails when a method casts target.
     */
    public ScanHelper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public static ScanHelper obtainCollectionItemInfo(boolean selected, int rowIndex, int rowSpan, int columnIndex,
            int columnSpan) {
        // The heading flag is passed as false, and selected comes last here, although it is the
        // first parameter of this method.
        return new ScanHelper(AccessibilityNodeInfo.CollectionItemInfo.obtain(
            rowIndex,
            rowSpan,
            columnIndex,
            columnSpan,
            false,
            selected
        ), 20);
    }

    /**
     * Being synchronized, two threads racing on first use cannot open two databases; context is
     * used only on that first call.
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
        // Kind 13 expects a LookCodeActivity target and any other kind an EditQrCodeLogoFragment;
        // on API 33 and later nothing is requested.
        switch (this.kind) {
            case 13:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    LookCodeActivity lookCodeActivity = (LookCodeActivity) this.target;
                    // The rationale answer is read before the dialog opens and kept in a field of
                    // the target.
                    lookCodeActivity.waitingForPermissionResult = ActivityCompat.shouldShowRequestPermissionRationale(lookCodeActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    ActivityCompat.requestPermissions(lookCodeActivity, ActivityNavigator.storagePermissions, 1);
                }
                return;
            default:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    EditQrCodeLogoFragment editQrCodeLogoFragment = (EditQrCodeLogoFragment) this.target;
                    editQrCodeLogoFragment.permissionRequested = ActivityCompat.shouldShowRequestPermissionRationale(editQrCodeLogoFragment.activity, "android.permission.READ_EXTERNAL_STORAGE");
                    ActivityCompat.requestPermissions(editQrCodeLogoFragment.activity, ActivityNavigator.storagePermissions, 1);
                }
                return;
        }
    }

    /**
     * A null record is ignored. Every column is rewritten, and the row is matched by the id
     * argument, not by scanHistory.id. If no row has that id, nothing changes.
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
            contentValues.put("collect", scanHistory.collect);
            ((SQLiteDatabase) this.target).update("scanHistory", contentValues, "id=?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public void onNameConfirmed(String description) {
        // target must be a ScanResultActivity; description must be non-null because equals is
        // called on it.
        ScanResultActivity activity = (ScanResultActivity) this.target;
        // An unchanged description returns early, so neither the database nor the history flags
        // are touched.
        if (!description.equals(activity.scanRecord.des)) {
            activity.scanRecord.des = description;
            ScanHelper database = getDatabase(activity);
            ScanRecord record = activity.scanRecord;
            database.updateRecord(record.id, record);
            // For example, changing des from "" to "note" stores "note" and shows the view;
            // clearing it back to "" stores "" and hides the view.
            if (TextUtils.isEmpty(description)) {
                activity.descView.setVisibility(View.GONE);
            } else {
                activity.descView.setVisibility(View.VISIBLE);
                activity.descView.setText(activity.scanRecord.des);
            }
            HistoryManager manager = HistoryManager.getInstance(activity);
            // Entry 0 is the historyRefresh flags row, which getEntries() creates when missing.
            HistoryEntry entry = manager.getEntries().get(0);
            // Runs after the database write, so the entry changes only after the new description
            // is stored.
            ActivityNavigator.updateEntry(entry, manager, 1, entry.createChanged);
        }
    }


    @Override
    public Object then(Task task) throws Exception {
        // The completed task is ignored; the Callable's result becomes the continuation's result,
        // and any exception it throws fails the continuation.
        return ((Callable) this.target).call();
    }

    public int getHeight() {
        // Height, width and the layout parameters below all use the collapsed size, so the button
        // is sized as a square.
        return ((ExtendedFloatingActionButton) this.target).getCollapsedSize();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) this.target;
        return new ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize());
    }

    public int getWidth() {
        return ((ExtendedFloatingActionButton) this.target).getCollapsedSize();
    }

    // Copies the stream into the file through a pooled buffer.
    @Override
    public boolean encode(Object data, File file, Options options) {
        InputStream inputStream = (InputStream) data;
        ArrayPool bufferPool = (ArrayPool) this.target;
        // A 64 KiB buffer is borrowed from the pool; the finally block returns it after both
        // success and failure.
        byte[] buffer = bufferPool.get(65536, byte[].class);
        boolean didSucceed = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                // read can return fewer bytes than the buffer holds, so only read bytes are
                // written. For example, a 100,000-byte stream may arrive as 65,536 and then 34,464
                // bytes before -1 ends the loop.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside try counts a failed flush as failure; the second close in finally
            // then changes nothing.
            outputStream.close();
            didSucceed = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        } finally {
            // The file stream is closed here, but the input stream is left open.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            bufferPool.put(buffer);
        }
        return didSucceed;
    }

    /**
     * Rows come newest id first; an empty table gives an empty list, and the cursor is closed even
     * if reading a row throws.
     */
    public ArrayList loadHistory() {
        ArrayList arrayList = new ArrayList();
        Cursor query = ((SQLiteDatabase) this.target).query("scanHistory", null, null, null, null, null, "id desc");
        try {
            if (query.moveToFirst()) {
                do {
                    ScanRecord scanRecord = new ScanRecord();
                    // getColumnIndex returns -1 for an absent column, so all eight columns must
                    // exist in the table.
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
