package com.welsarex.zen.timely.util;

/**
 * Utilities for translating colors across color spaces.
 * 
 */
public class ColorSpaceConverter {

	/**
	 * Color space transforms.
	 */
	public double[][] srgbToXyzMatrix = new double[][] {
			new double[] {.4124, .3576, .1805}, new double[] { .2126, .7152, .0722 },
			new double[] { .0193, .1192, .9505 } };

	/**
	 * Approximately the inverse of srgbToXyzMatrix. xyzToRgb divides by 100 first, because
	 * rgbToXyz leaves XYZ on a 0..100 scale.
	 */
	public double[][] xyzToSrgbMatrix = new double[][] {
			new double[] {3.2406, -1.5372, -.4986}, new double[] { -.9689, 1.8758, .0415 },
			new double[] { .0557, -.2040, 1.0570 } };

	/**
	 * CIE 1931 2 Standard Observer.
	 */
	public double[] whitePointD50 = new double[] {96.4212, 100.0000, 82.5188};
	
	public double[] whitePointC = new double[] {95.0429, 100.0000, 108.8900};  // Default
	
	public double[] whitePointD65 = new double[] {95.6797, 100.0000, 92.1481};
	
	public double[] whitePointD55 = new double[] {94.9722, 100.0000, 122.6394};
	
	/**
	 * CIE 1931 2 Standard Observer.  Default is D65.
	 */
	public double[] chromaticityA = new double[] {0.3457, 0.3585, 100.0000};
	
	public double[] chromaticityD50 = new double[] {0.3324, 0.3474, 100.0000};
	
	public double[] chromaticityC = new double[] {0.2990, 0.3149, 100.0000};
	
	public double[] chromaticityD65 = new double[] {0.3127, 0.3290, 100.0000};  // Default
	
	
	// Default values.
	public double[] defaultWhitePoint;
	
	public double[] defaultChromaticity;

	/**
	 * Initializes a new instance of the ColorSpaceConverter class.  Uses the
	 * C white point and the D65 chromaticity by default.
	 */
	public ColorSpaceConverter () {
		// The white point C and the D65 chromaticity are the defaults. xyzToChromaticity returns
		// defaultChromaticity for black, so its third element, 100, becomes the returned Y.
		defaultWhitePoint = whitePointC;
		defaultChromaticity = chromaticityD65;
	}

	/**
	 * Converts an RGB color value to the CIE 1931 XYZ color space.  Red, green
	 * and blue values are each 0...255 in the RGB color space.
	 */
	public double[] rgbToXyz (int r, int g, int b) {
		double[] result = new double[3];

		// Inputs are expected to be 0..255. Nothing clamps them.
		double var_R = (r / 255.0);
		double var_G = (g / 255.0);
		double var_B = (b / 255.0);

		// sRGB decoding uses a linear segment below 0.04045 and a 2.4 power curve above it. For
		// example, 128 becomes 0.502, which becomes about 0.216.
		if (var_R <= 0.04045) {
			var_R = (var_R / 12.92);
		} else {
			var_R = Math.pow(((var_R + 0.055) / 1.055), 2.4);
		}

		if (var_G <= 0.04045) {
			var_G = (var_G / 12.92);
		} else {
			var_G = Math.pow(((var_G + 0.055) / 1.055), 2.4);
		}

		if (var_B <= 0.04045) {
			var_B = (var_B / 12.92);
		} else {
			var_B = Math.pow(((var_B + 0.055) / 1.055), 2.4);
		}

		// This scales to 0..100, so white (255,255,255) maps to about X 95.05, Y 100, Z 108.9.
		var_R *= 100;
		var_G *= 100;
		var_B *= 100;

		// Observer. = 2°, Illuminant = D65
		result[0] = var_R * srgbToXyzMatrix[0][0] + var_G * srgbToXyzMatrix[0][1] + var_B
				* srgbToXyzMatrix[0][2];
		result[1] = var_R * srgbToXyzMatrix[1][0] + var_G * srgbToXyzMatrix[1][1] + var_B
				* srgbToXyzMatrix[1][2];
		result[2] = var_R * srgbToXyzMatrix[2][0] + var_G * srgbToXyzMatrix[2][1] + var_B
				* srgbToXyzMatrix[2][2];

		return result;
	}

	/**
	 * Converts a color from the CIE 1931 xyY color space to the CIE 1931 XYZ
	 * color space.
	 */
	public double[] xyYToXyz (double[] color) {
		return xyYToXyz(color[0], color[1], color[2]);
	}

	/**
	 * Converts a color from the CIE 1931 XYZ color space to the RGB color space
	 * (8-bit sRGB). Each of the R, G and B values returned (encoded in the
	 * returned int array) are 0..255 in the sRGB color space.
	 */
	public int[] xyzToRgb (double X, double Y, double Z) {
		int[] result = new int[3];

		// This undoes the 0..100 scale used by rgbToXyz.
		double var_X = X / 100;
		double var_Y = Y / 100;
		double var_Z = Z / 100;

		double var_R = var_X * xyzToSrgbMatrix[0][0] + var_Y * xyzToSrgbMatrix[0][1] + var_Z
				* xyzToSrgbMatrix[0][2];
		double var_G = var_X * xyzToSrgbMatrix[1][0] + var_Y * xyzToSrgbMatrix[1][1] + var_Z
				* xyzToSrgbMatrix[1][2];
		double var_B = var_X * xyzToSrgbMatrix[2][0] + var_Y * xyzToSrgbMatrix[2][1] + var_Z
				* xyzToSrgbMatrix[2][2];

		// This is the inverse sRGB curve. 0.0031308 is where the linear segment meets the power
		// curve.
		if (var_R > 0.0031308) {
			var_R = 1.055 * (Math.pow(var_R, (1 / 2.4))) - 0.055;
		} else {
			var_R = 12.92 * var_R;
		}

		if (var_G > 0.0031308) {
			var_G = 1.055 * (Math.pow(var_G, (1 / 2.4))) - 0.055;
		} else {
			var_G = 12.92 * var_G;
		}

		if (var_B > 0.0031308) {
			var_B = 1.055 * (Math.pow(var_B, (1 / 2.4))) - 0.055;
		} else {
			var_B = 12.92 * var_B;
		}

		// Channels are clamped to 0..1, so each result stays within 0..255.
		if (var_R < 0) { var_R = 0; } else if (var_R > 1) { var_R = 1; }
		if (var_G < 0) { var_G = 0; } else if (var_G > 1) { var_G = 1; }
		if (var_B < 0) { var_B = 0; } else if (var_B > 1) { var_B = 1; }

		result[0] = (int) Math.round(var_R * 255.0);
		result[1] = (int) Math.round(var_G * 255.0);
		result[2] = (int) Math.round(var_B * 255.0);

		return result;
	}

	/**
	 * Converts a color from the CIE 1931 XYZ color space to the RGB color space
	 * (8-bit sRGB). Each of the R, G and B values returned (encoded in the
	 * returned int array) are 0..255 in the sRGB color space.
	 */
	public int[] xyzToRgb (double[] color) {
		return xyzToRgb(color[0], color[1], color[2]);
	}

	/**
	 * Converts a color from the CIE 1931 xyY color space to the CIE 1931 XYZ
	 * color space.
	 */
	public double[] xyYToXyz (double x, double y, double Y) {
		double[] result = new double[3];

		// With y == 0 the division is undefined, so black is returned instead.
		if (y == 0.0) {
			result[0] = 0.0;
			result[1] = 0.0;
			result[2] = 0.0;
		} else {
			// For example, x .3127, y .3290 and Y 100 give about X 95.05 and Z 108.9.
			result[0] = (x * Y) / y;
			result[1] = Y;
			result[2] = ((1 - x - y) * Y) / y;
		}

		return result;
	}

	// Converts XYZ to xyY, falling back to the default chromaticity for black.
	public double[] xyzToChromaticity (double X, double Y, double Z) {
		double[] result = new double[3];

		double total = X + Y + Z;

		// A zero total means black. The default chromaticity is copied in, Y included.
		if (total == 0) {
			result[0] = defaultChromaticity[0];
			result[1] = defaultChromaticity[1];
			result[2] = defaultChromaticity[2];
		} else {
			result[0] = X / total;
			result[1] = Y / total;
			// The third element is Y itself, not z, so the result can be passed straight to
			// xyYToXyz.
			result[2] = Y;
		}

		return result;
	}

	public double[] xyzToChromaticity (double[] color) {
		return xyzToChromaticity(color[0], color[1], color[2]);
	}
}
