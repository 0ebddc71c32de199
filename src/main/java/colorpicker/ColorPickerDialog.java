/*
 * Lets the user build an opaque colour from three sliders, shows it in a preview with its
 * six-digit hex code, and passes it to the listener on OK. The caller must call initViews before
 * initListeners, because initListeners sets listeners on the views that initViews looks up. Each
 * slider change rebuilds color from all three bars and refreshes the preview. Cancel and OK both
 * dismiss, but only OK reports the colour.
 */
package colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fast.qrscanner.R;

import config.DialogConfig;

/** Picks a colour with red, green and blue sliders; OK hands it to the listener. */
public final class ColorPickerDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** Receives the colour chosen with OK. */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    public final DialogConfig config;
    /**
     * Always opaque, because the constructor forces full alpha and Color.rgb also yields full
     * alpha.
     */
    public int color;
    public OnColorPickedListener listener;
    public View previewView;
    public TextView hexText;
    public SeekBar redBar;
    public SeekBar greenBar;
    public SeekBar blueBar;
    public TextView cancelView;
    public TextView okView;

    public ColorPickerDialog(Context context, int initialColor, DialogConfig config) {
        super(context);
        // OR-ing sets alpha to 0xFF. For example, 0x00336699 becomes 0xFF336699, so a transparent
        // starting colour still previews visibly.
        this.color = initialColor | 0xFF000000;
        this.config = config;
    }

    public final void initViews() {
        setContentView(R.layout.dialog_color_picker);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.previewView = findViewById(R.id.color_picker_preview);
        this.hexText = findViewById(R.id.color_picker_tv_hex);
        this.redBar = findViewById(R.id.color_picker_sb_red);
        this.greenBar = findViewById(R.id.color_picker_sb_green);
        this.blueBar = findViewById(R.id.color_picker_sb_blue);
        this.cancelView = findViewById(R.id.color_picker_tv_cancel);
        this.okView = findViewById(R.id.color_picker_tv_ok);
        // Without a config, both buttons keep the text colour set in the layout.
        if (this.config != null) {
            this.cancelView.setTextColor(this.config.color);
            this.okView.setTextColor(this.config.color);
        }
        // The bars are seeded here, before initListeners attaches the change listener, so seeding
        // does not fire onProgressChanged. showColor then draws the starting colour once.
        this.redBar.setProgress(Color.red(this.color));
        this.greenBar.setProgress(Color.green(this.color));
        this.blueBar.setProgress(Color.blue(this.color));
        showColor();
    }

    public final void initListeners() {
        this.redBar.setOnSeekBarChangeListener(this);
        this.greenBar.setOnSeekBarChangeListener(this);
        this.blueBar.setOnSeekBarChangeListener(this);
        this.cancelView.setOnClickListener(this);
        this.okView.setOnClickListener(this);
    }

    private void showColor() {
        this.previewView.setBackgroundColor(this.color);
        // Masking drops the alpha byte so the text shows six hex digits. For example, 0xFF336699
        // shows as #336699.
        this.hexText.setText(String.format("#%06X", this.color & 0xFFFFFF));
    }

    @Override
    public void onClick(View v) {
        // Only the OK view with a listener set reports the colour; a click on Cancel just falls
        // through to dismiss.
        if (v.getId() == R.id.color_picker_tv_ok && this.listener != null) {
            this.listener.onColorPicked(this.color);
        }
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores which bar moved and reads all three, so color always matches the bars' current
        // positions.
        this.color = Color.rgb(this.redBar.getProgress(), this.greenBar.getProgress(), this.blueBar.getProgress());
        showColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
