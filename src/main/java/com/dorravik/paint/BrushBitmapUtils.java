/*
 * Turns raw resources and mask-like images into bitmaps for painting. decodeRawResource opens a
 * raw resource by id and decodes it, giving null when decoding fails. recolorByHue and
 * recolorByRed each build a new ARGB_8888 bitmap of the same size, walking the source one row at a
 * time and writing one tinted pixel per source pixel. The source bitmap is left untouched, and
 * both bitmaps belong to the caller. The two recolor methods differ only in which channel drives
 * coverage: alpha in the first, red in the second.
 */
package com.dorravik.paint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;

import java.io.InputStream;

public class BrushBitmapUtils {

	/**
	 * Exceptions and Errors such as OutOfMemoryError are both caught and printed; when decoding
	 * throws, bitmap stays null, so callers must handle a null result.
	 */
	public static Bitmap decodeRawResource(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			TypedValue value = new TypedValue();
			InputStream inputStream = res.openRawResource(id, value);
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only the hue of colorToReplace is used. Every kept pixel keeps its alpha and gets that hue
	 * with value 1 and saturation 1 - alpha/255, so opaque pixels come out white and faint ones
	 * strongly tinted. Example: alpha 255 gives saturation 0, which is opaque white; alpha 51
	 * gives saturation 0.8 at alpha 51. A null source returns null.
	 */
	public static Bitmap recolorByHue(Bitmap src, int colorToReplace) {
		if (src == null) {
			return null;
		}
		
		float[] replaceHSV = new float[3];
		Color.colorToHSV(colorToReplace, replaceHSV);
		
		int w = src.getWidth();
		int h = src.getHeight();
		String config = src.getConfig().toString();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Each pass fills only the first w entries, so memory stays at a single row however tall
		// the image is.
		int[] pixels = new int[w + 64];
		float[] hsv = new float[3];
		
		// top down
		for (int y = 0; y < h; y++) {
			src.getPixels(pixels, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int alpha = Color.alpha(pixels[x]);
				// Pixels with alpha 0 to 9 count as empty and are cleared to fully transparent.
				if (alpha >= 10) {
					int color = Color.green(pixels[x]);
					color = alpha * color / 255;
					Color.RGBToHSV(color, color, color, hsv);
					hsv[0] = replaceHSV[0];
					hsv[1] = 1.0f - (alpha / 255.0f);
					hsv[2] = 1.0f;
					pixels[x] = Color.HSVToColor(alpha, hsv);
				} else {
					pixels[x] = 0;
				}
			}
			bitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		}

		return bitmap;
	}

	/**
	 * Same row walk as recolorByHue, but the output depends only on the red channel and the target
	 * hue. Red below 5 gives a transparent pixel; otherwise red sets both the output alpha and
	 * saturation 1 - red/255. Example: red 255 gives opaque white, and red 128 gives saturation
	 * about 0.5 at alpha 128.
	 */
	public static Bitmap recolorByRed(Bitmap src, int colorToReplace) {
		if (src == null) {
			return null;
		}
		
		float[] replaceHSV = new float[3];
		Color.colorToHSV(colorToReplace, replaceHSV);
		
		int w = src.getWidth();
		int h = src.getHeight();
		String config = src.getConfig().toString();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[w + 64];
		float[] hsv = new float[3];
		
		// top down
		for (int y = 0; y < h; y++) {
			src.getPixels(pixels, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int alpha = Color.alpha(pixels[x]);
				int r = Color.red(pixels[x]);
				if (r >= 5) {
					int g = Color.green(pixels[x]);
					int b = Color.blue(pixels[x]);
					Color.RGBToHSV(r, g, b, hsv);
					hsv[0] = replaceHSV[0];
					hsv[1] = 1.0f - (r / 255.0f);
					hsv[2] = 1.0f;
					pixels[x] = Color.HSVToColor(r, hsv);
				} else {
					pixels[x] = 0;
				}
			}
			bitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		}

		return bitmap;
	}
}
