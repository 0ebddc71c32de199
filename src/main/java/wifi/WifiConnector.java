/*
 * Joins a Wi-Fi network named by an SSID, with an optional password, and reports one boolean to
 * the callback. connect takes the WifiManager from the shared holder and picks its path by SDK
 * level: from Android 10 it hands the system a network suggestion, below that it adds a
 * configuration, enables it and reconnects.
 */
package wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;

import callback.WifiConnectCallback;
import holder.WifiHolder;

/**
 * Joins a Wi-Fi network: WPA with a password, open without one. Before Android 10 it adds and
 * enables a network configuration; from Android 10 it suggests the network to the system.
 */
public final class WifiConnector {

    public final Context context;

    public final WifiHolder holder;

    public WifiConnector(Context context, WifiHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    @SuppressWarnings("deprecation")
    public void connect(String ssid, String password, WifiConnectCallback callback) {
        WifiManager wifiManager = (WifiManager) holder.wifiManager;
        boolean connected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(ssid);
            if (!TextUtils.isEmpty(password)) {
                builder.setWpa2Passphrase(password);
            }
            // True here only means the suggestion was accepted; the system still decides when to
            // join the network.
            connected = wifiManager.addNetworkSuggestions(Collections.singletonList(builder.build()))
                    == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
        } else {
            WifiConfiguration config = new WifiConfiguration();
            // The configuration takes the SSID and passphrase as double-quoted ASCII; unquoted
            // values would be read as hex.
            config.SSID = "\"" + ssid + "\"";
            if (TextUtils.isEmpty(password)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + password + "\"";
            }
            int networkId = wifiManager.addNetwork(config);
            // addNetwork returns -1 on failure, and the && chain then skips enable and reconnect,
            // so any failed step makes connected false.
            connected = networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
        }
        callback.onResult(connected);
    }
}
