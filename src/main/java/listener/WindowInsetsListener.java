package listener;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a screen's root view by the system bars, so that content drawn edge to edge stays clear of
 * them: type 9 (the guide) on every side, type 10 (the main screen) on all but the top, where the
 * camera preview runs under the transparent status bar.
 */
public class WindowInsetsListener implements OnApplyWindowInsetsListener {

    public final int type;

    public WindowInsetsListener(int type) {
        this.type = type;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, type == 10 ? 0 : bars.top, bars.right, bars.bottom);
        return insets;
    }
}
