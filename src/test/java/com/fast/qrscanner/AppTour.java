/*
 * Walks the launch chain screen by screen: tour starts each activity from the intent the previous
 * one fired, show dumps and snapshots it, and when nothing has started yet find looks for a button
 * to tap. print and find both recurse depth-first through the view tree, and the shot counter runs
 * across all screens so the saved files sort in visit order.
 */
package com.fast.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app the way Android does (the manifest's launcher), follows each activity it hands on to,
 * prints every screen's class and visible texts and saves a PNG of it under target/screens.
 * Run with: mvn test -Dtest=AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

    /**
     * Button labels that move a screen on, compared after trimming and lower-casing, so "Next " or
     * "OK" match.
     */
    private static final List<String> STEP_ON = Arrays.asList("next", "start", "skip", "continue", "ok");
    /**
     * Count of saved images, shared by every call to show.
     */
    private int shot;

    @Test
    public void tour() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 8 screens are visited, so an app that keeps handing on, or loops between two
        // activities, still ends.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== screen " + screen + " " + name + ": not in the build");
                return;
            }
            // setup takes the activity through create, start and resume; idling the main looper
            // then runs what was posted meanwhile.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(screen, activity);
            // Advancing the clock five seconds lets delayed work, such as a timed hand-on, fire
            // before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(activity).getNextStartedActivity();
            // Up to 6 taps per screen, redrawing it each time it stays put; when no button
            // matches, the intent stays null and the outer loop ends the tour.
            for (int tap = 0; intent == null && tap < 6; tap++) {
                TextView button = find(activity.getWindow().getDecorView());
                if (button == null) {
                    break;
                }
                System.out.println("   tap \"" + button.getText() + "\"");
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    show(screen, activity);
                }
            }
        }
    }

    private TextView find(View view) {
        // A view is checked before its children and earlier children before later ones, so the
        // first match in that order is tapped.
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && STEP_ON.contains(String.valueOf(((TextView) view).getText()).trim().toLowerCase())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + " [" + activity.getClass().getName() + "] "
                + root.getWidth() + "x" + root.getHeight());
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view not yet laid out reports 0x0, and createBitmap rejects a zero size, so each side
        // is at least 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // For the third image, from a class named MainActivity, this gives 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead; views with neither are skipped.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                String id = view.getId() == View.NO_ID ? "" : " (" + view.getResources().getResourceEntryName(view.getId()) + ")";
                System.out.println("   \"" + shown + "\"" + id);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
