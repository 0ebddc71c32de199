package app.scan;

import records.ScanItem;

/**
 * One row of the scanHistory table: the shared columns plus the saved image path and the format.
 */
public class ScanRecord extends ScanItem {

    public String path;

    public String format;
}
