package history;

/**
 * One row of the historyRefresh table: scanChanged = 1 tells the scan lists to reload,
 * createChanged = 1 tells the create lists to reload. id 0 means "not stored yet".
 */
public class HistoryEntry {
    public int id;
    public int scanChanged;
    public int createChanged;
}
