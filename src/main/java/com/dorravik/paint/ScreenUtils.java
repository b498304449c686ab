/*
 * Reads the display width in pixels and the density scale from an activity's resources.
 */
package com.dorravik.paint;

import android.app.Activity;

public class ScreenUtils {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}
}
