package navigation;

/**
 * Holds the activity that hosts the scanner, which opens the result screen from there.
 */
public class ActivityHolder {

    public final int kind;

    public Object activity;

    public ActivityHolder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
