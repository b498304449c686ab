/*
 * Static helpers for the ad code. They check for a debuggable build from the application flags and
 * find the current process name by matching its pid among running processes. They also read the
 * device's ANDROID_ID setting and give the screen size in pixels from the activity's default
 * display.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.List;

public class AdUtils {

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The name of the calling process, or null if it is not listed.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check; a process absent from the list
        // also yields null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Both size getters build fresh metrics on each call, so the values follow the current
        // display size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
