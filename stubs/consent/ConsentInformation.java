// Stand-in for Google's User Messaging Platform consent information: every request succeeds at
// once (no network), so ads may be requested.
package consent;

import android.app.Activity;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(String error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentParams params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        success.onConsentInfoUpdateSuccess();
    }
}
