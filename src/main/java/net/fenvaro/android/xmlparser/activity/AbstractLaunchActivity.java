package net.fenvaro.android.xmlparser.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.promotionsdk.R;

/**
 * Splash screen of the SDK: shows the splash for {@link #splashMillis} milliseconds, then starts the activity
 * named by the {@code launch_target} meta-data of its manifest entry and finishes.
 */
public class AbstractLaunchActivity extends AppCompatActivity {

    public static final String META_LAUNCH_TARGET = "launch_target";

    /** Splash time in milliseconds; subclasses set it in {@link #configureSplash()}. */
    protected long splashMillis = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable launchTask = this::launch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_launch);
        findViewById(R.id.promotion_launch_privacy).setOnClickListener(v -> onPrivacyClick());
        configureSplash();
        onSplashStart();
        handler.postDelayed(launchTask, splashMillis);
    }

    /** App-specific start-up hook. */
    public void onSplashStart() {
    }

    /** Splash configuration hook, called before the timer starts. */
    public void configureSplash() {
    }

    /** Called when the privacy link of the splash is tapped. */
    public void onPrivacyClick() {
        PrivacyActivity.open(this);
    }

    private void launch() {
        if (isFinishing()) {
            return;
        }
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(
                    new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
            String target = info.metaData == null ? null : info.metaData.getString(META_LAUNCH_TARGET);
            if (target != null) {
                startActivity(new Intent().setClassName(this, target));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not registered: nothing to hand on to
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchTask);
        super.onDestroy();
    }
}
