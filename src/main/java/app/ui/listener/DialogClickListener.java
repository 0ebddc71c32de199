package app.ui.listener;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.callback.ResultCallback;
import app.error.UpdateException;
import app.history.HistoryEntry;
import app.log.PlayLogger;
import app.scan.ScanHelper;
import app.scan.ScanRecord;
import app.service.ServiceConnector;
import app.util.ActivityNavigator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryCreateActivity;
import com.fast.qrscanner.ui.activity.HistoryScanActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.e_2;
import com.google.android.play.core.appupdate.g_2;
import com.google.android.play.core.appupdate.k_2;

import java.io.File;
import java.util.ArrayList;

import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;

/**
 * Dialog button handler in which type picks both the action and the target cast. Type 0 casts to
 * HistoryCreateActivity, 1 to HistoryScanActivity, 2 to FeedbackActivity, 3 to e_2, and anything
 * else to ResultCallback.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                HistoryCreateActivity createActivity = (HistoryCreateActivity) obj;
                ArrayList arrayList = createActivity.selectedItems;
                int size = arrayList.size();
                int i4 = 0;
                while (i4 < size) {
                    Object obj2 = arrayList.get(i4);
                    i4++;
                    HistoryItem historyItem = (HistoryItem) obj2;
                    // Removing the image's media entry and file is best-effort. A failure is
                    // printed, and the database row below is still deleted.
                    try {
                        File file = new File(historyItem.generateQrCodePath);
                        createActivity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{historyItem.generateQrCodePath});
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HistoryStore historyStoreInstance = HistoryStore.getInstance(createActivity);
                    String itemId = String.valueOf(historyItem.id);
                    ((SQLiteDatabase) historyStoreInstance.value).delete("createHistory", "id=?", new String[]{itemId});
                }
                // Assumes getHistoryEntries() is non-empty, since get(0) throws otherwise. It
                // keeps entry.scanState and passes 1 as the last argument.
                HistoryEntry entry = (HistoryEntry) createActivity.dataHelper.getHistoryEntries().get(0);
                ActivityNavigator.updateHistoryEntry(entry, createActivity.dataHelper, entry.scanState, 1);
                dialogInterface.dismiss();
                // Toast duration 0 is LENGTH_SHORT. The activity finishes only after every
                // selected item has been processed.
                Toast.makeText(createActivity.getApplicationContext(), createActivity.getString(R.string.delete_successful), 0).show();
                createActivity.finish();
                break;
            case 1:
                HistoryScanActivity scanActivity = (HistoryScanActivity) obj;
                ArrayList arrayList2 = scanActivity.selectedItems;
                int size2 = arrayList2.size();
                int i6 = 0;
                while (i6 < size2) {
                    Object obj3 = arrayList2.get(i6);
                    i6++;
                    ScanRecord scanRecord = (ScanRecord) obj3;
                    try {
                        File file2 = new File(scanRecord.imagePath);
                        scanActivity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{scanRecord.imagePath});
                        file2.delete();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    ScanHelper databaseHelper = ScanHelper.getDatabase(scanActivity);
                    String strValueOf = String.valueOf(scanRecord.id);
                    ((SQLiteDatabase) databaseHelper.delegate).delete("scanHistory", "id=?", new String[]{strValueOf});
                }
                // Mirrors the create case: it passes 1 in the third argument and keeps
                // entry2.createState. It also needs at least one history entry.
                HistoryEntry entry2 = (HistoryEntry) scanActivity.dataHelper.getHistoryEntries().get(0);
                ActivityNavigator.updateHistoryEntry(entry2, scanActivity.dataHelper, 1, entry2.createState);
                dialogInterface.dismiss();
                Toast.makeText(scanActivity.getApplicationContext(), scanActivity.getString(R.string.delete_successful), 0).show();
                scanActivity.finish();
                break;
            case 2:
                ((FeedbackActivity) obj).finish();
                break;
            case 3:
                e_2 updateManager = (e_2) obj;
                String packageName = updateManager.c.getPackageName();
                k_2 updateService = updateManager.a;
                ServiceConnector connector = updateService.a;
                if (connector == null) {
                    // No service connection: report the error and fail the task.
                    Object[] errorArgs = {-9};
                    PlayLogger logger = k_2.e;
                    if (Log.isLoggable("PlayCore", 6)) {
                        PlayLogger.format((String) logger.tag, "onError(%d)", errorArgs);
                    }
                    Tasks.forException(new UpdateException(-9));
                } else {
                    Object[] logArgs = {packageName};
                    k_2.e.info("completeUpdate(%s)", logArgs);
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    g_2 request = new g_2(updateService, source, source, packageName, 1);
                    g_2 task = new g_2(connector, source, source, request, 2);
                    connector.getHandler().post(task);
                    source.getTask();
                }
                dialogInterface.dismiss();
                break;
            default:
                Integer integer = -1;
                ((ResultCallback) obj).onResult(integer);
                dialogInterface.dismiss();
                break;
        }
    }

    public DialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
