package consentflow;

import android.app.Activity;

/**
 * Told when the consent step is over and ads may be set up; then runs the screen's follow-up
 * action, when it has one.
 */
public class ConsentFlowCallback {

    public final int type;
    public final Activity activity;
    public final Object action;

    public ConsentFlowCallback(int type, Activity activity, Object action) {
        this.type = type;
        this.activity = activity;
        this.action = action;
    }

    public void onComplete() {
        if (action instanceof Runnable) {
            ((Runnable) action).run();
        }
    }
}
