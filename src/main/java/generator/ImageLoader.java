package generator;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.fast.qrscanner.R;

import java.text.DateFormat;
import java.util.Date;

import app.cache.HistoryStore;
import history.HistoryEntry;
import history.HistoryManager;
import util.ActivityNavigator;
import util.QrCodeUtils;

/**
 * The drawer version's generate-and-store step: draws the QR code of a payload, stores it as a
 * createHistory row and opens the result screen on that row. (Also the history screen's launcher.)
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Encodes payload as a QR code, saves the picture, adds the createHistory row (type, item
     * content, picture path, time, payload), raises the create-history flag and starts target
     * with the new row's "id" and the payload as "generated_content".
     */
    public static void generateFromContent(Activity activity, Context context, String payload, String type, String itemContent, Class<?> target) {
        Bitmap bitmap = QrCodeUtils.createCodeBitmap("QR code", payload);
        String path = bitmap == null ? null : QrCodeUtils.saveBitmap(context, bitmap, Boolean.FALSE);
        if (path == null) {
            Toast.makeText(context, context.getString(R.string.generate_barcode_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", itemContent);
        values.put("generateQrCodePath", path);
        values.put("time", DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
        values.put("des", (String) null);
        values.put("collect", 0);
        values.put("generateContent", payload);
        long id = ((SQLiteDatabase) HistoryStore.getInstance(context).value).insert("createHistory", null, values);

        HistoryManager manager = HistoryManager.getInstance(context);
        HistoryEntry entry = manager.getEntries().get(0);
        ActivityNavigator.updateEntry(entry, manager, entry.scanChanged, 1);

        Intent intent = new Intent(activity, target);
        if (id > 0) {
            intent.putExtra("id", (int) id);
        }
        intent.putExtra("generated_content", payload);
        ActivityNavigator.navigate(activity, intent);
    }

    /** The one-field forms: blank text (spaces only) gets a toast, else the text is both payload and item content. */
    public static void generateFromInput(Activity activity, Context context, EditText editText, Class<?> target, String type) {
        String text = editText.getText().toString();
        if (text.replace(" ", "").equals("")) {
            Toast.makeText(context, context.getString(R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
            return;
        }
        generateFromContent(activity, context, text, type, text, target);
    }

    /** Starts cls with the extra "isScan". */
    public static void launchActivity(Activity activity, Class<?> cls, boolean isScan) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("isScan", isScan);
        ActivityNavigator.navigate(activity, intent);
    }
}
