/*
 * Loads a photo chosen by the user into a bitmap of an exact size. startImagePicker launches a
 * chooser, and openUriDescriptor opens the returned URI read-only. loadScaledBitmap then runs
 * decodeSampledBitmap, which subsamples the file while decoding and closes the descriptor. Next
 * comes scaleAndCropBitmap, which center-crops, scales and, for landscape sources, rotates to fill
 * dstWidth by dstHeight. Exceptions while opening, decoding and cropping are caught and turned
 * into null returns.
 */
package com.dorravik.paint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;

public class PhotoUtils {

	private static String TAG = "Photo";

	/**
	 * The picked image comes back through the activity's onActivityResult with the same
	 * requestCode.
	 */
	public static void startImagePicker(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(
				Intent.createChooser(intent, "Select Picture"), requestCode);
	}

	/**
	 * File URIs are opened directly from their path, and all others through the ContentResolver.
	 * Any exception, including one from a URI with no scheme, yields null.
	 */
	public static ParcelFileDescriptor openUriDescriptor(Activity activity,
			Uri uri) {
		try {
			if (uri.getScheme().equals("file")) {
				return ParcelFileDescriptor.open(new File(uri.getPath()),
						ParcelFileDescriptor.MODE_READ_ONLY);
			}
			return activity.getContentResolver().openFileDescriptor(uri, "r");
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Takes ownership of fd, which is closed before this returns. Returns null if decoding fails;
	 * if cropping fails, the decoded image is still recycled and null is returned.
	 */
	public static Bitmap loadScaledBitmap(ParcelFileDescriptor fd,
			int dstWidth, int dstHeight) {
		Bitmap img = decodeSampledBitmap(fd, dstWidth, dstHeight);
		if (img != null) {
			Bitmap bm = PhotoUtils.scaleAndCropBitmap(img, dstWidth, dstHeight);
			// Guarded so that a bitmap already recycled is not recycled again.
			if (!img.isRecycled()) {
				img.recycle();
			}
			img = bm;
		}
		return img;
	}

	private static Bitmap decodeSampledBitmap(ParcelFileDescriptor fd,
			int dstWidth, int dstHeight) {
		Bitmap img = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only reads the dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;

			FileDescriptor ffd = fd.getFileDescriptor();
			BitmapFactory.decodeFileDescriptor(ffd, null, options);

			debugLog(TAG, "raw photo: w,h=" + options.outWidth + ", "
					+ options.outHeight);

			int sampleSize = 1;
			int w = options.outWidth;
			int h = options.outHeight;

			// Swaps the source dimensions when their orientation differs from the target's, so
			// each side is compared with the matching target side.
			if ((((dstWidth > dstHeight) && w < h) || ((dstWidth < dstHeight) && w > h))) {
				int temp = h;
				h = w;
				w = temp;
			}

			// halve the bounds until both are below the target size
			while (w >= dstWidth || h >= dstHeight) {
				w /= 2;
				h /= 2;
				sampleSize++;
			}

			debugLog(TAG, "raw photo: w,h=" + options.outWidth + ", "
					+ options.outHeight + " ->scale: 1/" + sampleSize);
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// RGB_565 uses two bytes per pixel and stores no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			img = BitmapFactory.decodeFileDescriptor(ffd, null, options);
			return img;
		} catch (java.lang.OutOfMemoryError e) {
			Log.e(TAG, "Got oom exception ", e);
			return null;
		} catch (Exception e) {

		} finally {
			// Runs on every path, including success, so callers must not read from fd afterwards.
			closeQuietly(fd);
		}
		return null;
	}

	/**
	 * Returns a new RGB_565 bitmap of exactly dstWidth by dstHeight, or null on any Exception or
	 * Error. src stays with the caller.
	 */
	public static Bitmap scaleAndCropBitmap(Bitmap src, int dstWidth,
			int dstHeight) {
		Bitmap bitmapToReturn = null;
		try {
			// Source rectangle
			Rect srcRect = new Rect();

			int w = src.getWidth();
			int h = src.getHeight();
			debugLog(TAG, "dst image: wxh " + dstWidth + ", " + dstHeight);
			debugLog(TAG, "external src image: wxh " + w + ", " + h);
			boolean isLandscape = false;

			// After this, w is the longer side and h the shorter. The crop below is worked out in
			// a portrait frame where x spans h and y spans w.
			if (w > h) {
				isLandscape = true;
				// image is landscape
				debugLog(TAG, "landscape image");
			} else {
				isLandscape = false;
				// portrait image: swap width and height
				int temp = w;
				w = h;
				h = temp;
			}

			int srcWidth = w;
			int srcHeight = h;

			// Example: a 1000x2000 portrait source for 500x800 gives w 2000 and h 1000. Since
			// 500*2000 exceeds 1000*800, the crop keeps the full 1000 width and a centered height
			// of 1000*800/500 = 1600, rows 200 to 1800. It is then scaled by 500/1000 to exactly
			// 500x800.
			boolean shouldCropWidth = dstWidth * srcWidth > srcHeight
					* dstHeight;

			if (shouldCropWidth) {
				int dstScaledWidth = srcHeight * dstHeight / dstWidth;
				srcRect.left = 0;
				srcRect.right = h;
				int totalExtra = (w - dstScaledWidth) / 2;
				srcRect.top = totalExtra;
				srcRect.bottom = srcRect.top + dstScaledWidth;
			} else {
				// Example: a 1000x1200 portrait source for 500x800 gives w 1200 and h 1000. The
				// crop keeps all 1200 rows and a centered width of 1200*500/800 = 750, columns 125
				// to 875. h becomes 750, so the scale is 500/750.
				int dstScaledHeight = srcWidth * dstWidth / dstHeight;
				int totalExtra = (h - dstScaledHeight) / 2;
				srcRect.left = totalExtra;
				srcRect.right = srcRect.left + dstScaledHeight;
				srcRect.top = 0;
				srcRect.bottom = w;
				h = dstScaledHeight;
			}

			Matrix imageMatrix = new Matrix();
			float scaleFactor = dstWidth * 1.0f / h;
			imageMatrix.postScale(scaleFactor, scaleFactor);

			// For a landscape source, the portrait-frame rectangle is transposed onto the real
			// bitmap and the result rotated 90 degrees. The source's long side then lies along the
			// output height: a 1600x1000 crop scaled by 0.5 becomes 500x800.
			if (isLandscape) {
				Rect temp = new Rect(srcRect);
				srcRect.left = temp.top;
				srcRect.right = temp.bottom;
				srcRect.top = temp.left;
				srcRect.bottom = temp.right;
				imageMatrix.postRotate(90);
			}

			Bitmap scaledCroppedBitmap = Bitmap.createBitmap(src,
					srcRect.left, srcRect.top, srcRect.width(), srcRect.height(),
					imageMatrix, true);
			// The scaled crop is drawn at the origin of this exact-size bitmap and then recycled.
			bitmapToReturn = Bitmap.createBitmap(dstWidth, dstHeight,
					Bitmap.Config.RGB_565);
			Canvas englargedBitmapCanvas = new Canvas(bitmapToReturn);
			englargedBitmapCanvas.drawBitmap(scaledCroppedBitmap, 0, 0, null);
			
			scaledCroppedBitmap.recycle();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}
		return bitmapToReturn;
	}
	
	/**
	 * Accepts null and swallows anything that close throws.
	 */
	public static void closeQuietly(ParcelFileDescriptor closeable) {
        try {
            if (closeable != null) {
            	closeable.close();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

	/**
	 * Empty body, so debug messages are dropped, though callers still build their strings.
	 */
	private static void debugLog(String tag, String string) {
	}
}
