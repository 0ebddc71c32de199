// Stand-in for the SDK's in-app update manager (Google Play in-app updates). The store is never
// asked: there is no update available, and the user check says so in a short Toast.
package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.widget.Toast;

import net.fenvaro.promotionsdk.R;

public class UpdateManager {

    /** Silent check at start-up: no update. */
    public void checkForUpdate(Activity activity) {
    }

    /** The user's "check update": no update, so the app is already the latest. */
    public void checkInAppUpdate(Activity activity) {
        Toast.makeText(activity, R.string.update_latest_version, Toast.LENGTH_SHORT).show();
    }

    /** On resume: no downloaded or running update to resume. */
    public void checkInAppUpdateState(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode) {
    }
}
