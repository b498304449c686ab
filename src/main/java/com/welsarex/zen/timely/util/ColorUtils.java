package com.welsarex.zen.timely.util;

import android.graphics.Color;

/**
 * Turns sampled background colours into the colours of view parts, by a BlendMode.
 */
public class ColorUtils {

	public static ColorBlend createBlend(int color, BlendMode mode) {
		ColorBlend blend = new ColorBlend();
		updateBlend(color, mode, blend);
		return blend;
	}

	public static void updateBlend(int color, BlendMode mode, ColorBlend blend) {
		blend.color = applyBlend(color, mode);
	}

	/**
	 * The alpha is kept. For example, HIGHLIGHT turns an HSV of (200, 0.8, 0.5) into (200, 0.4, 0.9).
	 */
	public static int applyBlend(int color, BlendMode mode) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[1] = Math.min(1f, hsv[1] * mode.saturationScale);
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + mode.valueShift));
		return Color.HSVToColor(Color.alpha(color), hsv);
	}
}
