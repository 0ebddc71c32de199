package holder;

/**
 * Kind 16: the context and WifiManager a Wi-Fi connect uses.
 */
public final class WifiHolder {

    public final int kind;

    public Object context;

    public Object wifiManager;

    public WifiHolder(int kind) {
        this.kind = kind;
    }
}
