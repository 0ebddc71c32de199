package callback;

/**
 * Told whether a Wi-Fi connect request went through. Kind 25 (the scan result) shows nothing.
 */
public final class WifiConnectCallback {

    public final int kind;

    public WifiConnectCallback(int kind) {
        this.kind = kind;
    }

    public void onResult(boolean connected) {
    }
}
