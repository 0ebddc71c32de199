package callback;

import app.barcode.ColorCallback;
import colorpicker.ColorPickerDialog;

/** Hands a colour picked in the colour picker to its host as a selection of the given palette type. */
public final class ColorSelectListener implements ColorPickerDialog.OnColorPickedListener {
    public final int type;
    public final int kind;
    public final ColorCallback host;

    public ColorSelectListener(int type, int kind, ColorCallback host) {
        this.type = type;
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onColorPicked(int color) {
        this.host.onColorSelected(color, this.type);
    }
}
