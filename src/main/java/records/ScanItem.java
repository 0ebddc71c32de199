package records;

/**
 * One history row, the columns both history tables share (scanHistory's "text" is content).
 */
public class ScanItem {

    public int id;

    public String type;

    public String time;

    public String content;

    public String des;

    public int collect;
}
