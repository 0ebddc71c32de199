package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Texts of the promoted apps: the server names each title and description by a key, which maps to
 * a text of the user's language; a key with no text shows as given (or the fallback).
 */
public final class GiftConfig {

    private GiftConfig() {
    }

    /** Localized titles by key. The app ships none, so a server title shows as sent. */
    public static HashMap<String, String> getTitleMap(Context context) {
        return new HashMap<>();
    }

    public static HashMap<String, String> getDescriptionMap(Context context) {
        return new HashMap<>();
    }

    public static void setTitle(TextView textView, HashMap<String, String> map, String key, String fallback) {
        setText(textView, map, key, fallback);
    }

    public static void setDescription(TextView textView, HashMap<String, String> map, String key, String fallback) {
        setText(textView, map, key, fallback);
    }

    private static void setText(TextView textView, HashMap<String, String> map, String key, String fallback) {
        if (map != null && key != null && map.containsKey(key)) {
            textView.setText(map.get(key));
        } else {
            textView.setText(fallback);
        }
    }
}
