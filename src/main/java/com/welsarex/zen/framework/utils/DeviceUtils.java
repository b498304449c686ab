/*
 * Device queries: screen size in pixels from the resources' display metrics, and whether the
 * device reports OpenGL ES 3.0 or newer.
 */
package com.welsarex.zen.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * Screen size in pixels, width first.
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isGLEs30(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x30000 is 3.0.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }
}
