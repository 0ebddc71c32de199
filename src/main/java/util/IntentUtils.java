package util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * The actions of the drawer version's scan result: clipboard, browser, web search, SMS, Wi-Fi and
 * a new contact. Each one starts its screen through ActivityNavigator, which ignores a missing
 * handler.
 */
public class IntentUtils {

    /** Puts the text on the clipboard; false when the clipboard refuses it. */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens a web address as it is (http:// added when it has no scheme); other text is searched. */
    public static void openInBrowser(Activity activity, String text, SharedPreferences prefs) {
        if (text != null && Patterns.WEB_URL.matcher(text.trim()).matches()) {
            String url = text.trim();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            ActivityNavigator.navigate(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ActivityNavigator.navigate(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityNavigator.buildSearchUrl(activity, text, prefs))));
        }
    }

    public static void searchWeb(Activity activity, String text) {
        ActivityNavigator.navigate(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityNavigator.buildSearchUrl(activity, text, null))));
    }

    /** The SMS screen with the body filled in; the number is the recipient only for an SMS code. */
    public static void sendSms(Activity activity, String number, String body, boolean smsMode) {
        Uri uri = smsMode && !TextUtils.isEmpty(number) ? Uri.parse("smsto:" + number) : Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        ActivityNavigator.navigate(activity, intent);
    }

    /** The code carries no password here, so the system Wi-Fi settings are opened. */
    public static void connectWifi(Activity activity, Context context, String ssid, String encryption) {
        ActivityNavigator.navigate(activity, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /** The system "new contact" screen, filled with the values the card has. */
    public static void addContact(Activity activity, String name, String firstName, String lastName, String organization,
            String secondAddress, String address, String secondPhone, String phone, String company, String jobTitle,
            String website, String note) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondPhone);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, TextUtils.isEmpty(address) ? secondAddress : address);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, TextUtils.isEmpty(website) ? note : (note == null ? "" : note + "\n") + website);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, TextUtils.isEmpty(company) ? organization : company);
        ActivityNavigator.navigate(activity, intent);
    }
}
