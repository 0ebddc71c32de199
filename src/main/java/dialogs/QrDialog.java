/*
 * Parses a created code's text with ZXing as if it had been read from a QR code. It shows the
 * parsed display text, or the raw text when content is null. The class of the parsed result picks
 * one action button (add contact, send SMS, copy the Wi-Fi password or send e-mail), and any other
 * kind hides it. Any click first dismisses the dialog. Only the action view then builds the
 * matching intent or clipboard entry, and an exception from that step is printed rather than
 * thrown.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import util.ActivityNavigator;

/**
 * The result screen's detail dialog for a created code with fields (my card, contact, SMS, Wi-Fi,
 * e-mail): shows the fields of the code and offers the one matching action.
 */
public class QrDialog extends Dialog implements View.OnClickListener {

    /** Implemented by the screen that opens the dialog. */
    public interface QrDialogListener {
    }

    public final Activity activity;
    public final String type;
    public final String content;
    /**
     * Null only when content is null. ZXing falls back to a plain text result for text it does not
     * recognise.
     */
    public final ParsedResult parsed;
    public QrDialogListener listener;

    public QrDialog(Activity activity, Context context, String type, String content) {
        super(context, R.style.dialogTheme);
        this.activity = activity;
        this.type = type;
        this.content = content;
        // The Result carries null raw bytes and points, so only the text and the QR_CODE format
        // reach the parser.
        this.parsed = content == null ? null
                : com.google.zxing.client.result.ResultParser.parseResult(new Result(content, null, null, BarcodeFormat.QR_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must come before content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_content);
        TextView contentView = findViewById(R.id.qr_dialog_tv_content);
        TextView actionView = findViewById(R.id.qr_dialog_tv_action);
        findViewById(R.id.qr_dialog_tv_close).setOnClickListener(this);
        contentView.setText(parsed == null ? content : parsed.getDisplayResult());
        // 0 means no action, which is safe because a real string resource id is never 0.
        int action = 0;
        if (parsed instanceof AddressBookParsedResult) {
            action = R.string.create_dialog_add_contact;
        } else if (parsed instanceof SMSParsedResult) {
            action = R.string.create_dialog_send_sms;
        } else if (parsed instanceof WifiParsedResult) {
            action = R.string.create_dialog_copy_password;
        } else if (parsed instanceof EmailAddressParsedResult) {
            action = R.string.create_dialog_send_email;
        }
        // With no action, the view stays hidden and gets no click listener, so only close can be
        // tapped.
        if (action == 0) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(action);
            actionView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The close view stops here, after the dismiss above.
        if (v.getId() != R.id.qr_dialog_tv_action) {
            return;
        }
        // Starting an activity with no handler throws ActivityNotFoundException. Catching
        // Exception keeps the tap from crashing.
        try {
            if (parsed instanceof AddressBookParsedResult) {
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                // Only the first of each multi-valued field is passed, and a missing list becomes
                // "". For example, a card with two phone numbers fills only the first.
                intent.putExtra(ContactsContract.Intents.Insert.NAME, first(card.getNames()));
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, first(card.getPhoneNumbers()));
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, first(card.getEmails()));
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, first(card.getAddresses()));
                intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
                activity.startActivity(intent);
            } else if (parsed instanceof SMSParsedResult) {
                SMSParsedResult sms = (SMSParsedResult) parsed;
                // With no numbers, first returns "", so the URI is just "smsto:" with an empty
                // recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + first(sms.getNumbers())));
                intent.putExtra("sms_body", sms.getBody());
                activity.startActivity(intent);
            } else if (parsed instanceof WifiParsedResult) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled "password", and the copied text is the network password
                // from the parsed code.
                clipboard.setPrimaryClip(ClipData.newPlainText("password", ((WifiParsedResult) parsed).getPassword()));
                Toast.makeText(activity, activity.getString(R.string.create_dialog_copied), Toast.LENGTH_SHORT).show();
            } else if (parsed instanceof EmailAddressParsedResult) {
                EmailAddressParsedResult mail = (EmailAddressParsedResult) parsed;
                // Only the first recipient is passed on. Subject and body go through unchanged.
                ActivityNavigator.sendEmail(activity, first(mail.getTos()), mail.getSubject(), mail.getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry, or "" for a null or empty array, so callers never index an empty
     * array.
     */
    private static String first(String[] values) {
        return values == null || values.length == 0 ? "" : values[0];
    }
}
