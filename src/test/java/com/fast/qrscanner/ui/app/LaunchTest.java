/*
 * Checks the app's start-up path under Robolectric. launch() resolves the package's launch intent,
 * asserts that it names LauncherActivity, and drives that activity through setup. Each test then
 * either advances the main looper's clock or clicks a view, and reads the next started intent from
 * the shadow activity.
 */
package com.fast.qrscanner.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import net.fenvaro.android.xmlparser.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private ActivityController<LauncherActivity> launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Resolving the intent through the package manager, rather than naming the class, proves
        // the manifest's launcher entry points at LauncherActivity. A null intent would throw a
        // NullPointerException before the assert runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup();
    }

    @Test
    public void launcherShowsSplashThenHandsOnToTheGuideAndFinishes() {
        LauncherActivity activity = launch().get();
        // The two idles of 3000 and 600 ms bracket the hand-over. Nothing may start within 3000 ms
        // of looper time, but the guide screen must have started by 3600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fast.qrscanner.ui.activity.GuidePageActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOnTheSplashOpensThePrivacyPage() {
        LauncherActivity activity = launch().get();
        // The privacy link belongs to the promotion library's splash layout, so its id comes from
        // that library's R class.
        activity.findViewById(net.fenvaro.promotionsdk.R.id.promotion_launch_privacy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // Building PrivacyActivity from the captured intent checks that the page starts with
        // exactly what the launcher sent.
        Robolectric.buildActivity(PrivacyActivity.class, next).setup();
    }
}
