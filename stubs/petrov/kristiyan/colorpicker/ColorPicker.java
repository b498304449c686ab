/*
 * Shows a dialog with a grid of square or round buttons, one for each colour read from an array
 * resource, and rings any button whose colour equals the default; a tap closes the dialog and
 * reports the position and colour, and cancelling reports onCancel.
 */
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * Stand-in for the ColorPicker dialog of the colorpicker library (served by no registry reached
 * here): a grid of buttons, one per colour of the given array; a tap reports the colour and its
 * position and closes the dialog, cancelling reports onCancel.
 */
public class ColorPicker {

	public interface OnFastChooseColorListener {
		void setOnFastChooseColorListener(int position, int color);

		void onCancel();
	}

	private final Activity activity;
	private OnFastChooseColorListener listener;
	private int defaultColor;
	private boolean roundButtons;
	private int[] colors = new int[0];
	private int columns = 5;

	public ColorPicker(Activity activity) {
		this.activity = activity;
	}

	public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
		this.listener = listener;
		return this;
	}

	public ColorPicker setDefaultColorButton(int color) {
		this.defaultColor = color;
		return this;
	}

	public ColorPicker setRoundColorButton(boolean round) {
		this.roundButtons = round;
		return this;
	}

	public ColorPicker setColors(int arrayRes) {
		TypedArray array = activity.getResources().obtainTypedArray(arrayRes);
		colors = new int[array.length()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = array.getColor(i, Color.BLACK);
		}
		array.recycle();
		return this;
	}

	public ColorPicker setColumns(int columns) {
		this.columns = columns;
		return this;
	}

	public void show() {
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(columns);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid).create();
		int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < colors.length; i++) {
			final int position = i;
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
			shape.setColor(colors[i]);
			// the preselected colour is ringed
			if (colors[i] == defaultColor) {
				shape.setStroke(size / 12, Color.GRAY);
			}
			Button button = new Button(activity);
			button.setBackground(shape);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.setOnFastChooseColorListener(position, colors[position]);
					}
				}
			});
			grid.addView(button, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		dialog.show();
	}
}
