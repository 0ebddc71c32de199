package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.HistoryDbHelper;

import java.util.ArrayList;

/**
 * The historyRefresh flags ("history changed"), in their own database file.
 */
public final class HistoryManager {
    public static HistoryManager instance;
    public SQLiteDatabase database;

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            HistoryManager created = new HistoryManager();
            created.database = new HistoryDbHelper(context, "history_refresh_db", null, 3, 1).getWritableDatabase();
            instance = created;
        }
        return instance;
    }

    /**
     * Rows newest first. An empty table gets one row (0, 0) first, so get(0) always holds.
     */
    public ArrayList<HistoryEntry> getEntries() {
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        Cursor query = this.database.query("historyRefresh", null, null, null, null, null, "id desc");
        if (query.moveToFirst()) {
            do {
                HistoryEntry entry = new HistoryEntry();
                entry.id = query.getInt(query.getColumnIndex("id"));
                entry.scanChanged = query.getInt(query.getColumnIndex("scan"));
                entry.createChanged = query.getInt(query.getColumnIndex("createQr"));
                entries.add(entry);
            } while (query.moveToNext());
        }
        query.close();
        if (entries.isEmpty()) {
            HistoryEntry entry = new HistoryEntry();
            saveEntry(entry);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Stores the entry's flags: inserts a row when the entry has none yet (id 0) and keeps the new
     * id, else updates its row. The flags are set through ActivityNavigator.updateEntry.
     */
    public void saveEntry(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("scan", entry.scanChanged);
        values.put("createQr", entry.createChanged);
        if (entry.id == 0) {
            entry.id = (int) this.database.insert("historyRefresh", null, values);
        } else {
            this.database.update("historyRefresh", values, "id=?", new String[]{String.valueOf(entry.id)});
        }
    }
}
