/*
 * Starts the app's launcher intent in a new task that clears the current one, then finishes. When
 * the package has no launcher intent, it only finishes.
 */
package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Restarts the app: opens its launch screen and closes.
 */
public class ReInstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK requires NEW_TASK, and together they drop the task's existing activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
