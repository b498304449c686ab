/*
 * Shared static layout state for a grid: column count, column width and scaled size.
 * computeColumnWidth and computeColumnWidthFor overwrite columnWidth from the screen width.
 * computeScaledSize derives scaledSize from that stored width, so it must run after them to see a
 * current value. getFolderName reads the FOLDER_NAME entry from the application's metadata.
 */
package com.dorravik.paint;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class LayoutConfig {
	public static int columnWidth = 20;
	public static int scaledSize = 20;
	public static int columnCount = 4;
	public static boolean useDefaultScale = true;
	public static float scaleFactor = 1.0f;
	public static boolean sizeLocked = false;

	public static int computeColumnWidth(Activity activity) {
		int width = ScreenUtils.getScreenWidth(activity);
		// Each gap is 4 density units, with one gap per column plus one at the edge. Example:
		// width 1080 at density 3 gives gaps of 12; 5 gaps take 60, leaving 1020 and columns of
		// 255.
		int filled = (int) (4.0 * ScreenUtils.getDensity(activity));
		int effectiveWidth = width - filled * (columnCount + 1);
		return columnWidth = effectiveWidth / columnCount;
	}

	public static int computeColumnWidthFor(Activity activity, int numColumns,
			int spacing) {
		int width = ScreenUtils.getScreenWidth(activity);
		// Uses the given count and pixel spacing but leaves columnCount unchanged; numColumns of 0
		// throws ArithmeticException.
		return columnWidth = (width - spacing * (numColumns + 1)) / numColumns;
	}

	public static String getFolderName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return info.metaData.getString("FOLDER_NAME");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns null when the package lookup fails.
			return null;
		}
	}

	public static void setColumnCount(int count) {
		columnCount = count;
	}

	public static int computeScaledSize(Activity activity) {
		if (!useDefaultScale) {
			// Example: scaleFactor 1.5 with columnWidth 255 gives 382, truncated toward zero.
			return scaledSize = (int) (columnWidth * scaleFactor);
		} else {
			return scaledSize = columnWidth;
		}
	}

}
