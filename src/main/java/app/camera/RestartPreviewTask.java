/*
 * Restarts scanning on the given surface. It stops the current decoder, reopens the camera sized
 * to the fragment's screen, and creates a new DecodeHandler, which requests its first frame at
 * once. The scan line animation is built once and kept in the fragment, so later runs only make
 * the icon visible again.
 */
package app.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.SurfaceHolder;
import android.view.View;

import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

/**
 * Kind 14: (re)opens the camera on the scanner's surface, starts the decoder and the scan line.
 */
public final class RestartPreviewTask implements Runnable {

    public final int kind;

    public final ScannerFragment fragment;

    public final SurfaceHolder holder;

    public RestartPreviewTask(int kind, ScannerFragment fragment, SurfaceHolder holder) {
        this.kind = kind;
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Does nothing for a detached or hidden scanner, or one without a camera controller.
        if (!fragment.isAdded() || fragment.isHidden() || fragment.cameraController == null) {
            return;
        }
        // The old decoder is stopped before open closes and reopens the camera.
        fragment.shutdownDecoder();
        try {
            fragment.cameraController.open(holder, fragment.screenWidth, fragment.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        fragment.decodeHandler = new DecodeHandler(fragment, fragment.cameraController);
        fragment.scanLineIcon.setVisibility(View.VISIBLE);
        if (fragment.scanLineAnimator == null) {
            ObjectAnimator move = ObjectAnimator.ofFloat(fragment.scanLineIcon, "translationY",
                    fragment.frameTop, fragment.frameHeight);
            move.setRepeatCount(ValueAnimator.INFINITE);
            // Both animators repeat forever at 3000 ms per cycle. The seven alpha keyframes fade
            // in over the first sixth, hold, and fade out over the last sixth.
            ObjectAnimator fade = ObjectAnimator.ofFloat(fragment.scanLineIcon, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 0f);
            fade.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{move, fade});
            set.setDuration(3000L);
            fragment.scanLineAnimator = set;
            set.start();
        }
    }
}
