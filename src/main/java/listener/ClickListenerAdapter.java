/*
 * Dispatches a view click by kind, casting target to the type that kind expects; any kind other
 * than 1, 2, 4 or 6 does nothing. If kind and target type disagree, the cast throws
 * ClassCastException when the click happens.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.barcode.ColorAdapter;
import app.barcode.ColorCallback;

import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.activity.GuidePageActivity;
import com.fast.qrscanner.ui.activity.MainActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeTextFragment;

/**
 * Click handler chosen by kind: 1 clears the QR editor's text bar, 2 is the guide's next/start
 * button, 4 opens the colour picker of a palette's custom cell, 6 clears the text tab's input.
 */
public final class ClickListenerAdapter implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListenerAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 1:
                ((EditQrCodeActivity) this.target).textEditor.setText("");
                return;
            case 2:
                GuidePageActivity guide = (GuidePageActivity) this.target;
                // Pages 0 to 2 advance by one, and from page 3 on the guide ends. Example: on item
                // 2 a tap moves to item 3, and the next tap opens the main screen.
                if (guide.viewPager.getCurrentItem() < 3) {
                    guide.viewPager.setCurrentItem(guide.viewPager.getCurrentItem() + 1);
                } else {
                    Intent intent = new Intent(guide, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing main screen, and finish drops
                    // the guide so that back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    guide.startActivity(intent);
                    guide.finish();
                }
                return;
            case 4:
                // The custom cell reports the palette's selectedType to the colour callback
                // through onColorRemoved.
                ColorAdapter adapter = (ColorAdapter) this.target;
                ((ColorCallback) adapter.listener).onColorRemoved(adapter.selectedType);
                return;
            case 6:
                ((EditQrCodeTextFragment) this.target).inputText.setText("");
        }
    }
}
