package com.dorravik.paint.display;

import android.app.Activity;
import android.content.res.TypedArray;

public class FullScreenHelper {

	/**
	 * True when the activity's theme asks for a full-screen window.
	 */
	public static boolean isFullScreen(Activity activity) {
		TypedArray a = activity.obtainStyledAttributes(new int[] { android.R.attr.windowFullscreen });
		boolean fullScreen = a.getBoolean(0, false);
		a.recycle();
		return fullScreen;
	}
}
