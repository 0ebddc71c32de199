/*
 * Hides the rate dialog's star animation view and shows the stars group once the animator it
 * listens to has finished.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

/**
 * When the rate dialog's star animation ends, the animation is hidden and the stars are shown.
 */
public class StarAnimationListener extends AnimatorListenerAdapter {

    public final int type;
    public final BottomRateDialog dialog;
    public final Group group;

    public StarAnimationListener(int type, BottomRateDialog dialog, Group group) {
        this.type = type;
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The dialog's animation view may be null. In that case only the stars group is made
        // visible.
        if (dialog.starAnimation != null) {
            dialog.starAnimation.setVisibility(View.GONE);
        }
        group.setVisibility(View.VISIBLE);
    }
}
