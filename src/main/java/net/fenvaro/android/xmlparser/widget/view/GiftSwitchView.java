/*
 * Rotates through a list of gift items on a single-thread scheduler. Each tick posts showNext to
 * the view's UI thread, which advances a wrapping index, records the shown gift and loads its
 * bitmap from the cache path. start() does nothing while a rotation is running. It also does
 * nothing after stop(), because stop shuts the scheduler down for good.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import bitmap.BitmapLoader;
import gift.GiftItem;
import promotion.PremiumUtils;

/**
 * An icon that cycles through the promoted apps' icons every few seconds.
 */
public class GiftSwitchView extends AppCompatImageView {

    /** The scheduler, the running rotation, one rotation step (on the UI thread) and its period. */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> rotation;
    public final Runnable rotateStep = new Runnable() {
        @Override
        public void run() {
            // The tick runs on the scheduler's thread, so the view update is handed to the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            });
        }
    };
    public long periodMillis = 3000L;

    public ArrayList<GiftItem> gifts;
    public int index = -1;
    public GiftItem currentGift;

    public GiftSwitchView(Context context) {
        super(context);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setGift(ArrayList gifts) {
        this.gifts = gifts;
        // Resetting to -1 makes the next showNext display item 0.
        this.index = -1;
    }

    /** Starts the rotation unless it already runs. */
    public void start() {
        if (scheduler.isShutdown() || (rotation != null && !rotation.isCancelled())) {
            return;
        }
        // A zero initial delay shows the first icon at once. periodMillis is read only here, so
        // later changes to it do not affect a rotation already running.
        rotation = scheduler.scheduleAtFixedRate(rotateStep, 0L, periodMillis, TimeUnit.MILLISECONDS);
    }

    /** Stops the rotation for good. */
    public void stop() {
        if (rotation != null) {
            // cancel(true) also interrupts a tick that is running at that moment.
            rotation.cancel(true);
        }
        scheduler.shutdownNow();
    }

    public void showNext() {
        if (gifts == null || gifts.isEmpty()) {
            return;
        }
        // The index wraps around: with 3 gifts it goes -1→0, 0→1, 1→2, 2→0.
        index = (index + 1) % gifts.size();
        currentGift = gifts.get(index);
        Bitmap bitmap = new BitmapLoader(0).loadBitmap(PremiumUtils.cachePath, currentGift, null);
        // When the bitmap is null, the previous image stays on screen, although currentGift has
        // already moved on.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
