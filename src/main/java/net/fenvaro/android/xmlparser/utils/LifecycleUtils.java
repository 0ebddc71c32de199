package net.fenvaro.android.xmlparser.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Ties an ad container to a screen's lifecycle: its views are removed when the screen is destroyed.
 */
public final class LifecycleUtils {

    private LifecycleUtils() {
    }

    public static void bindLifecycle(final Lifecycle lifecycle, final ViewGroup container) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    container.removeAllViews();
                    lifecycle.removeObserver(this);
                }
            }
        });
    }
}
