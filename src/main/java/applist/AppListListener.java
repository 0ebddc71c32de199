package applist;

import java.util.ArrayList;

/**
 * Told when the promotion app list has been loaded.
 */
public interface AppListListener {
    void onListUpdated(ArrayList list);
}
