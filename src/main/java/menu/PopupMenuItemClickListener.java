/*
 * Runs the overflow menu of one history row: kind 1 routes every cast to HistoryCreateFragment,
 * and any other kind routes it to HistoryScanFragment, so kind must match the fragment's real
 * class. Each handler reads the row afresh through row(), writes the change to that kind's
 * database by row id, and then calls reload() so the fragment re-selects its first group and
 * refreshes. The item at position is read at every call, so position must still index the row the
 * menu was opened for.
 */
package menu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;

import callback.ListStateController;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.dialog.NameDialog;
import com.fast.qrscanner.ui.fragment.HistoryCreateFragment;
import com.fast.qrscanner.ui.fragment.HistoryScanFragment;

import java.io.File;

import listener.NameDialogListener;

import records.ScanItem;

/**
 * The "more" menu of one history row. Kind 1: a row of HistoryCreateFragment, kind 2: a row of
 * HistoryScanFragment. Collect toggles the row's collect value, the description item opens the
 * name dialog (this object is its listener), delete removes the row and its image.
 */
public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener, NameDialogListener {
    public final Object fragment;
    public final int position;
    public final int kind;
    public final PopupMenu popup;

    public PopupMenuItemClickListener(Object fragment, int position, int kind, PopupMenu popup) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ScanItem row = row();
        // The context is taken from whichever fragment kind selects, and the save and toast below
        // both use it.
        Context context = kind == 1 ? ((HistoryCreateFragment) fragment).context : ((HistoryScanFragment) fragment).context;
        int id = item.getItemId();
        if (id == R.id.menu_more_collect) {
            // Toggle: 0 becomes 1 and any other value becomes 0, so a stored 2 would also end as
            // 0.
            row.collect = row.collect == 0 ? 1 : 0;
            save(context, row);
            // The toast reads the value after the toggle, so going from 0 to 1 shows "collected".
            Toast.makeText(context, context.getString(row.collect == 1 ? R.string.collected : R.string.cancel_collect), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_more_modify_des) {
            // The dialog is prefilled with the row's current description, and this object is
            // passed as its listener, so OK arrives in onNameConfirmed.
            new NameDialog(kind == 1 ? ((HistoryCreateFragment) fragment).activity : ((HistoryScanFragment) fragment).activity, context, true,
                    context.getString(R.string.describe), row.des, null, context.getString(R.string.save), this).show();
        } else if (id == R.id.menu_more_delete) {
            // The image path lives in a different field for each record class, so the row is cast
            // by kind to reach it.
            String path = kind == 1 ? ((HistoryItem) row).generateQrCodePath : ((ScanRecord) row).path;
            // Removing the image's media entry and file is best effort; the row goes in any case.
            try {
                // The MediaStore entry is matched by its _data column equal to the path, and then
                // the file itself is removed.
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                new File(path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The database row is deleted by id even when the image removal above threw.
            if (kind == 1) {
                ((SQLiteDatabase) HistoryStore.getInstance(context).value).delete("createHistory", "id=?", new String[]{String.valueOf(row.id)});
            } else {
                ((SQLiteDatabase) ScanHelper.getDatabase(context).target).delete("scanHistory", "id=?", new String[]{String.valueOf(row.id)});
            }
            // The list is refreshed before the fragment's listener hears of the delete.
            reload();
            ((ListStateController) (kind == 1 ? ((HistoryCreateFragment) fragment).listener : ((HistoryScanFragment) fragment).presenter)).onDeleteSuccess();
        }
        // The popup closes for every item, including ids not handled above, and returning true
        // marks the click as consumed.
        popup.dismiss();
        return true;
    }

    /**
     * The description dialog's OK: stores the new text of the row.
     */
    @Override
    public void onNameConfirmed(String text) {
        ScanItem row = row();
        // TextUtils.equals treats two nulls as equal, so unchanged text skips the write and the
        // reload.
        if (!TextUtils.equals(text, row.des)) {
            row.des = text;
            save(kind == 1 ? ((HistoryCreateFragment) fragment).context : ((HistoryScanFragment) fragment).context, row);
        }
    }

    public ScanItem row() {
        return (ScanItem) (kind == 1 ? ((HistoryCreateFragment) fragment).historyItems : ((HistoryScanFragment) fragment).records).get(position);
    }

    /**
     * Updates the stored record by its id in the store that kind selects, then refreshes the list
     * so it shows the new values.
     */
    public void save(Context context, ScanItem row) {
        if (kind == 1) {
            HistoryStore.getInstance(context).updateHistory(row.id, (HistoryItem) row);
        } else {
            ScanHelper.getDatabase(context).updateRecord(row.id, (ScanRecord) row);
        }
        reload();
    }

    /**
     * Marks the list changed (so the other screen's list reloads too), then reloads this list.
     */
    public void reload() {
        if (kind == 1) {
            HistoryCreateFragment createFragment = (HistoryCreateFragment) fragment;
            createFragment.activateFirstGroup();
            // Passes the negation of the fragment's collectedOnly flag.
            createFragment.refreshList(!createFragment.collectedOnly);
        } else {
            HistoryScanFragment scanFragment = (HistoryScanFragment) fragment;
            scanFragment.selectFirstGroup();
            // Passes the negation of the fragment's isCollect flag, which mirrors the create
            // branch.
            scanFragment.refresh(!scanFragment.isCollect);
        }
    }
}
