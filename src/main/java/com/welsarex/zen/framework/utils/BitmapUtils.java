package com.welsarex.zen.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * Decodes the image file at path; null if it cannot be decoded.
     */
    public static Bitmap loadImageFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap to newWidth x newHeight pixels.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
