package app.cache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.scan.ScanHelper;

import history.HistoryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;

/** Test rows for the history tables, written as the scanner and the editors write them. */
public final class HistoryRows {

    /**
     * The three database singletons outlive a test's application: drop them. The gallery (media
     * store) gets a provider that, as on a device, finds nothing to delete for an app's own file.
     * FileProvider keeps the first test's storage roots in a static cache: drop it too.
     */
    public static void reset() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HistoryStore.instance = null;
        ScanHelper.dbInstance = null;
        HistoryManager.instance = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A content provider that answers nothing; the fakes below override what they serve. */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static final class Gallery extends Provider {
    }

    /** The media store, as far as a gallery copy needs it: keeps the inserted values, writes the bytes to a file. */
    public static final class SavingGallery extends Provider {
        public ContentValues values;
        public File file;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            this.values = values;
            this.file = new File(getContext().getCacheDir(), "gallery.jpg");
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    public static File image(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        new FileOutputStream(file).close();
        return file;
    }

    public static int addScan(Context context, String text, String type, int collect, String des, String path) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("time", "1/2/26 10:00 AM");
        values.put("path", path);
        values.put("format", "QR_CODE");
        values.put("type", type);
        values.put("des", des);
        values.put("collect", collect);
        return (int) ((SQLiteDatabase) ScanHelper.getDatabase(context).target).insert("scanHistory", null, values);
    }

    public static int addCreated(Context context, String content, String type, int collect, String des, String path) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", content);
        values.put("generateQrCodePath", path);
        values.put("time", "1/2/26 11:00 AM");
        values.put("des", des);
        values.put("collect", collect);
        values.put("generateContent", content);
        return (int) ((SQLiteDatabase) HistoryStore.getInstance(context).value).insert("createHistory", null, values);
    }
}
