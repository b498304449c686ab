package com.dradanex;

import android.graphics.Color;

/**
 * The default colours of a new preset: nine fully saturated hues, evenly spaced around the colour
 * wheel.
 */
public class ColorPalette {

    public static int[] Colors;

    public static void init() {
        if (Colors != null) return;
        int[] colors = new int[9];
        for (int i = 0; i < colors.length; i++)
            colors[i] = Color.HSVToColor(new float[] {i * 360f / colors.length, 1f, 1f});
        Colors = colors;
    }
}
