// Stand-in for yuku.ambilwarna.AmbilWarnaDialog: the served 2.0.1 has no setCurrentColor(int).
// A plain colour dialog: a preview and hue, saturation and brightness bars; OK hands the colour on.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final View preview;
    private final SeekBar[] bars = new SeekBar[3]; // hue 0..360, saturation and value 0..100
    private final float[] hsv = new float[3];

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(i == 0 ? 360 : 100);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    readBars();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i]);
        }
        setCurrentColor(color);
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onOk(this, getColor()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(this))
                .setOnCancelListener(d -> listener.onCancel(this))
                .create();
    }

    /**
     * The colour is kept only at whole degrees of hue and hundredths of saturation and value,
     * since each bar holds an int. OK can therefore hand on a colour slightly off the one passed
     * in, even when no bar is moved. The library dialog keeps the float HSV values of the colour
     * instead.
     */
    public void setCurrentColor(int color) {
        Color.colorToHSV(color, hsv);
        bars[0].setProgress(Math.round(hsv[0]));
        bars[1].setProgress(Math.round(hsv[1] * 100));
        bars[2].setProgress(Math.round(hsv[2] * 100));
        preview.setBackgroundColor(getColor());
    }

    private void readBars() {
        hsv[0] = bars[0].getProgress();
        hsv[1] = bars[1].getProgress() / 100f;
        hsv[2] = bars[2].getProgress() / 100f;
        preview.setBackgroundColor(getColor());
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void show() {
        dialog.show();
    }
}
