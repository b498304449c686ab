package com.dradanex;

import android.content.Context;

/**
 * Counts the runs of the live wallpaper settings screen, in the default preferences file.
 */
public class RunManager {

    private static final String KEY_LWP_RUNS = "numLwpSettingsRuns";

    public static int getNumLwpRuns(Context context) {
        return context.getSharedPreferences("default", Context.MODE_PRIVATE).getInt(KEY_LWP_RUNS, 0);
    }

    public static void newLWPSettingsScreenRun(Context context) {
        context.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putInt(KEY_LWP_RUNS, getNumLwpRuns(context) + 1).apply();
    }
}
