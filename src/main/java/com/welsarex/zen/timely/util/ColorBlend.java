package com.welsarex.zen.timely.util;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A colour derived from the background, put onto drawables and paints.
 */
public class ColorBlend {
	public int color;

	/**
	 * Paints the drawable in this colour, keeping its alpha.
	 */
	public void tint(Drawable drawable) {
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Multiplies the drawable's colours by this colour.
	 */
	public void applyTo(Drawable drawable) {
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}

	/**
	 * Makes the paint multiply what it draws by this colour.
	 */
	public void applyFilter(Paint paint) {
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}

	public void applyColor(Paint paint, int alpha) {
		paint.setColor(color);
		paint.setAlpha(alpha);
	}
}
