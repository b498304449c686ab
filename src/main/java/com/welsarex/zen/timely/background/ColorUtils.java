package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welsarex.zen.timely.util.ColorSpaceConverter;

/**
 * Static helpers for packed ARGB ints. The HSV and Lab helpers share the static buffers below and
 * overwrite them on every call.
 */
public class ColorUtils {

    /**
     * Scratch array reused by every HSV method so no call allocates; its contents never outlive
     * one call.
     */
    private static float[] hsvBuffer = new float[3];
    private static ColorSpaceConverter converter = new ColorSpaceConverter();
    private static Paint paint = new Paint();

    /**
     * Lightens a color by multiplying its HSV value by 1.5.
     *
     * @param color The color to lighten
     * @return The lightened color
     */
    public static int lighten(int color) {
        Color.colorToHSV(color, hsvBuffer);
        // Scales V by 1.5, so 0.4 becomes 0.6. Hue and saturation are kept.
        hsvBuffer[2] *= 1.5f;
        return Color.HSVToColor(hsvBuffer);
    }

    public static int adjustLightness(int color, double incomingL) {
        // Inverse of gammaLuminance: 0.5 gives 0.5^2.2 * 100, about 21.8.
        double targetL = Math.pow(incomingL, 2.2f) * 100;
        return withLightness(color, targetL);
    }

    /**
     * percent is the weight of background; 1 returns background and 0 returns foreground. Each
     * channel is truncated, so with percent 0.25, red 200 over red 100 gives 50 + 75 = 125.
     */
    public static int blend(int background, int foreground, float percent) {
        if (percent > 1.0f) {
            percent = 1.0f;
        } else if (percent < 0f) {
            percent = 0f;
        }
        int r = (int)((percent * ((background >> 16) & 0xff)) +
                ((1f - percent) * ((foreground >> 16) & 0xff)));
        int g = (int) ((percent * ((background >> 8) & 0xff)) +
                ((1f - percent) * ((foreground >> 8 ) & 0xff)));
        int b = (int) (percent * (background & 0xff) +
                ((1 - percent) * (foreground & 0xff)));
        int a = (int) (percent * ((background >> 24) & 0xFF) +
                ((1 - percent) * ((foreground >> 24) & 0xFF)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int shiftHue(int color, float by) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[0] += by;
        // Java % keeps the sign, so 350 + 20 wraps to 10, and 360 is added to a negative sum.
        hsvBuffer[0] = (hsvBuffer[0] % 360 + 360) % 360;
        // Also raises value by 0.25, so every hue shift brightens the color.
        hsvBuffer[2] += 0.25;
        return Color.HSVToColor(hsvBuffer);
    }

    public static int lightenStrongly(int color) {
        Color.colorToHSV(color, hsvBuffer);
        // V goes 0.4 to 0.6 and then to 0.8 with the added 0.2.
        hsvBuffer[2] *= 1.5f;
        hsvBuffer[2] += 0.2f;
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * Round-trips through XYZ and xyY and replaces index 2 of the xyY triple, Y, with L. Color.rgb
     * builds an opaque color, so the input alpha is lost.
     */
    private static int withLightness(int color, double L) {
        double[] xyz = converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color));
        double[] xyY = converter.xyzToChromaticity(xyz);
        xyY[2] = L;

        xyz = converter.xyYToXyz(xyY);
        int[] rgb = converter.xyzToRgb(xyz);

        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Returns the Y component of the color in XYZ space.
     */
    public static double luminance(int color) {
        double[] xyz = converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color));
        return xyz[1];
    }

    /**
     * Returns the luminance divided by 100, raised to the power 1/2.2.
     */
    public static double gammaLuminance(int color) {
        return Math.pow(luminance(color) / 100., 1f / 2.2f);
    }

    /**
     * Returns the color, but with the specified alpha.
     *
     * @param color The color whose RGB components will be used
     * @param alpha The alpha (0-255, opaque=255) to apply
     */
    public static int withAlpha(int color, int alpha) {
        // Keeps the low 24 RGB bits and discards the input alpha. Bits of alpha beyond the low 8
        // shift out of the int.
        return (alpha << 24) | (color & 0xffffff);
    }

    public static int brightest(int first, int second, int third) {
        double lum1 = luminance(first);
        double lum2 = luminance(second);
        double lum3 = luminance(third);
        // A tie for the top value returns the first of the tied colors.
        if (lum1 >= lum2 && lum1 >= lum3) {
            return first;
        }
        if (lum2 > lum1 && lum2 >= lum3) {
            return second;
        }
        return third;
    }

    public static final Bitmap copyWithPaint(Bitmap bm, Paint p) {
        // Always a new ARGB_8888 bitmap of the same size. Any filter or alpha on p is baked in,
        // and bm is left untouched.
        Bitmap b = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(bm, 0, 0, p);
        return b;
    }

    public static boolean isLight(int color) {
        // Rec. 601 luma weights. Alpha is ignored. Light means luma above 145: white gives
        // darkness 0, mid gray 128 gives 127, which counts as dark.
        int darkness = 255 - (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
        if(darkness < 110){
            return true; // It's a light color
        }else{
            return false; // It's a dark color
        }
    }


}
