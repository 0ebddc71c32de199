/*
 * Creates and migrates one of three SQLite history tables, the one picked by the tableKind passed
 * to the constructor. The same tableKind steers both callbacks. onCreate builds the table with its
 * full current column set. onUpgrade adds only the columns that an older schema lacks, working
 * from oldVersion.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDbHelper extends SQLiteOpenHelper {
    // 0: createHistory, 1: historyRefresh, anything else: scanHistory
    public final int tableKind;

    public HistoryDbHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory, int version, int tableKind) {
        super(context, name, cursorFactory, version);
        this.tableKind = tableKind;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (this.tableKind) {
            case 0:
                db.execSQL("create table createHistory (id integer primary key autoincrement, logoPath text, type text, content text, generateQrCodePath text,time text, des text, collect integer,generateContent text)");
                return;
            case 1:
                db.execSQL("create table historyRefresh (id integer primary key autoincrement, scan integer, createQr integer)");
                return;
            default:
                db.execSQL("create table scanHistory (id integer primary key autoincrement, path text, type text, time text, format text, text text, des text, collect integer)");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.tableKind) {
            case 0:
                // The version-1 case adds three columns and then falls through to the shared
                // generateContent step below. Version 2 only needs that step. Any other oldVersion
                // returns with no change; newVersion is never read.
                switch (oldVersion) {
                    case 1:
                        db.execSQL("ALTER TABLE createHistory ADD COLUMN time text");
                        db.execSQL("ALTER TABLE createHistory ADD COLUMN des text");
                        db.execSQL("ALTER TABLE createHistory ADD COLUMN collect integer");
                        break;
                    case 2:
                        break;
                    default:
                        return;
                }
                db.execSQL("ALTER TABLE createHistory ADD COLUMN generateContent text");
                return;
            case 1:
                // historyRefresh gets no migration, so an upgrade leaves it as it is.
                break;
            default:
                // For scanHistory, oldVersion 1 adds des and then collect. Version 2 adds only
                // collect, and other versions change nothing.
                switch (oldVersion) {
                    case 1:
                        db.execSQL("ALTER TABLE scanHistory ADD COLUMN des text");
                        break;
                    case 2:
                        break;
                    default:
                        return;
                }
                db.execSQL("ALTER TABLE scanHistory ADD COLUMN collect integer");
                return;
        }
    }
}
