/*
 * Callback that ColorAdapter and ItemClickListener use to report swatch binds and taps.
 */
package app.barcode;

import java.util.ArrayList;

public interface ColorCallback {

    void onColorsChanged(int i, ArrayList arrayList);

    void onColorRemoved(int i);

    void onColorSelected(int i, int type);
}
