/*
 * Handles the buttons on the scan result screen, with type choosing the action. Types 0, 2, 4 and
 * 6 call the activity's callNumber. Types 1 and 3 and the default send an email through
 * ActivityNavigator, and type 5 opens the SMS composer with the scanned content as its body.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import util.ActivityNavigator;

import com.fast.qrscanner.ui.activity.ScanResultActivity;

public final class ResultButtonClickListener implements View.OnClickListener {
    public final int type;
    public final ScanResultActivity activity;

    @Override
    public final void onClick(View view) {
        ScanResultActivity scanResultActivity = this.activity;
        switch (this.type) {
            case 0:
                scanResultActivity.callNumber();
                break;
            case 1:
                // When emailAddress is empty, the email goes to primaryEmail instead; for example,
                // an empty address with a set primaryEmail addresses the mail to primaryEmail.
                ActivityNavigator.sendEmail(scanResultActivity, TextUtils.isEmpty(scanResultActivity.emailAddress) ? scanResultActivity.primaryEmail : scanResultActivity.emailAddress, scanResultActivity.subject, scanResultActivity.content);
                break;
            case 2:
                scanResultActivity.callNumber();
                break;
            case 3:
                // Unlike types 1 and default, this type uses emailAddress as is, with no fallback.
                ActivityNavigator.sendEmail(scanResultActivity, scanResultActivity.emailAddress, scanResultActivity.subject, scanResultActivity.content);
                break;
            case 4:
                scanResultActivity.callNumber();
                break;
            case 5:
                String phoneNumber = scanResultActivity.phoneNumber;
                String body = scanResultActivity.content;
                // With no phone number, the plain "smsto:" URI opens the composer without a
                // recipient.
                Uri uri = TextUtils.isEmpty(phoneNumber) ? Uri.parse("smsto:") : Uri.parse("smsto:" + phoneNumber);
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                intent.putExtra("sms_body", body);
                // The intent is started through ActivityNavigator.startActivitySafely along with
                // the value 259.
                ActivityNavigator.startActivitySafely(scanResultActivity, intent, 259);
                break;
            case 6:
                scanResultActivity.callNumber();
                break;
            default:
                // The default case matches type 1, including the fallback to primaryEmail.
                ActivityNavigator.sendEmail(scanResultActivity, TextUtils.isEmpty(scanResultActivity.emailAddress) ? scanResultActivity.primaryEmail : scanResultActivity.emailAddress, scanResultActivity.subject, scanResultActivity.content);
                break;
        }
    }

    public ResultButtonClickListener(ScanResultActivity scanResultActivity, int i) {
        this.type = i;
        this.activity = scanResultActivity;
    }
}
