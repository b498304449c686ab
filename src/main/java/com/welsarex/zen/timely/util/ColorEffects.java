/*
 * Static helpers for Android ARGB color ints: HSV adjustments, per-channel blending, alpha
 * replacement, and luminance reads and rewrites. The luminance methods go through one shared
 * ColorSpaceConverter via CIE XYZ and xyY. Every HSV method writes into the same shared scratch
 * array, so each call overwrites the previous call's values.
 */
package com.welsarex.zen.timely.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorEffects {
	private static float[] hsvScratch = new float[3];
	private static ColorSpaceConverter colorSpace = new ColorSpaceConverter();
	private static Paint scratchPaint = new Paint();

	public static int brighten (int color) {
		Color.colorToHSV(color, hsvScratch);

		// Only the value is scaled, so 0.4 becomes 0.6 while hue and saturation stay the same.
		hsvScratch[2] *= 1.5f;

		return Color.HSVToColor(hsvScratch);
	}

	public static int withLuminance (int color, double luminance) {
		// The 0..1 input is gamma-decoded to a linear Y on a 0..100 scale. For example, 0.5 gives
		// 100 * 0.5^2.2, about 21.8; gammaLuminance performs the inverse step.
		return replaceLuminance(color, 100 * Math.pow(luminance, 2.2f));
	}

	/**
	* Shift the hue by the specified number of degrees and raise the value.
	*/
	public static int shiftHue (int color, float hueDegrees) {
		Color.colorToHSV(color, hsvScratch);
		// Java's % keeps the sign, so 360 is added to bring a negative sum into 0..360.
		hsvScratch[0] = ((hsvScratch[0] + hueDegrees) % 360 + 360) % 360;

		// Value rises by a fixed 0.25, so 0.5 becomes 0.75.
		hsvScratch[2] += 0.25;

		return Color.HSVToColor(hsvScratch);
	}

	public static int brightestOf (int color1, int color2, int color3) {
		// Colors are ranked by CIE Y luminance, not by HSV value.
		double color1Bright = luminanceOf(color1);
		double color2Bright = luminanceOf(color2);
		double color3Bright = luminanceOf(color3);

		// A tie for the top value returns the first of the tied colors.
		if (color1Bright >= color2Bright && color1Bright >= color3Bright) {
			return color1;
		} else if (color2Bright > color1Bright && color2Bright >= color3Bright) {
			return color2;
		} else {
			return color3;
		}
	}

	public static final Bitmap copyWithPaint (Bitmap src, Paint paint) {
		// The output is always ARGB_8888 at the source's size, and the paint is applied as the
		// source is drawn at the origin.
		Bitmap dest = Bitmap.createBitmap(src.getWidth(),
			src.getHeight(),
			Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(dest);

		canvas.drawBitmap(src, 0, 0, paint);

		return dest;
	}

	public static int lighten (int color) {
		Color.colorToHSV(color, hsvScratch);

		hsvScratch[2] *= 1.5f;
		// The value is scaled and then offset, so 0.4 becomes 0.6 and then 0.8.
		hsvScratch[2] += 0.2f;

		return Color.HSVToColor(hsvScratch);
	}

	private static int replaceLuminance (int color, double targetLuminance) {
		double[] xyY = colorSpace.xyzToChromaticity(colorSpace.rgbToXyz(
			Color.red(color),
			Color.green(color),
			Color.blue(color)));
		// Chromaticity x and y are kept and only Y is replaced. A black input, whose XYZ sum is
		// zero, takes the converter's default chromaticity.
		xyY[2] = targetLuminance;

		int[] rgbColor = colorSpace.xyzToRgb(colorSpace.xyYToXyz(xyY));

		return Color.rgb(rgbColor[0], rgbColor[1], rgbColor[2]);
	}

	/**
	* Retrieve the luminance of a given color according to the CIE 1931 color
	* space pipeline.
	*/
	public static double luminanceOf (int color) {
		// Index 1 of the XYZ result is Y, on a 0..100 scale where white is 100.
		return colorSpace.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color))[1];
	}

	public static double gammaLuminance (int color) {
		// Y is normalised to 0..1 and raised to about 1/2.2, so a Y of 21.8 gives roughly 0.5.
		return Math.pow(luminanceOf(color) / 100.0, 0.45454545f);
	}

	public static int withAlpha (int baseColor, int alpha) {
		// Only the top byte changes, and any bits of alpha above the low eight shift out of the
		// int.
		return (alpha << 24) | (baseColor & 0x00FFFFFF);
	}

	public static int blend (int left, int right, float leftWeight) {
		if (leftWeight > 1f) {
			leftWeight = 1;
		} else if (leftWeight < 0f) {
			leftWeight = 0;
		}

		float rightWeight = 1 - leftWeight;

		// Each channel is a weighted sum truncated toward zero. For example, reds of 200 and 100
		// with leftWeight 0.25 give 50 + 75 = 125.
		int alpha = (int) (((left >> 24) & 0x000000FF) * leftWeight + (((right >> 24) & 0x000000FF) * rightWeight));
		int red = (int) (((left >> 16) & 0x000000FF) * leftWeight + (((right >> 16) & 0x000000FF) * rightWeight));
		int green = (int) (((left >> 8) & 0x000000FF) * leftWeight + (((right >> 8) & 0x000000FF) * rightWeight));
		int blue = (int) ((left & 0x000000FF) * leftWeight + ((right & 0x000000FF) * rightWeight));

		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	/**
	 * A color counts as light when its weighted brightness is above 145, because 255 minus it must
	 * be under 110. White qualifies; a grey of 128 gives 127 and does not.
	 */
	public static boolean isLight (int color) {
		// Weighted brightness of the red, green and blue channels.
		return (255 -
			(int) ((((color >> 16) & 0xFF) * 0.299) + (((color >> 8) & 0xFF) * 0.587) + ((color & 0xFF) * 0.114))
				< 110);
	}
}
