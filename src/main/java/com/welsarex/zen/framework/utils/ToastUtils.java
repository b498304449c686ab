/*
 * Shows toasts from any thread by posting to the activity's UI thread, with long and short
 * variants for resource ids, plain strings and MessageFormat patterns. A null activity never
 * produces a toast, and the string path also drops empty messages. The overloads that take
 * arguments resolve the text first, then pass it to the private string method.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.MessageFormat;

public class ToastUtils {

    /**
     * showLog displays anything only while this is true, and nothing in this class sets it.
     */
    private static boolean log = false;

    private static void showToast(final Activity activity, int idRes, final int duration) {
        if (null == activity) {
            return;
        }

        // The toast is built with the application context rather than with the activity itself.
        final Context context = activity.getApplication();
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so callers on background threads can use these methods.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, idRes, duration).show();
            }
        });
    }

    private static void showToast(final Activity activity, final String message, final int duration) {
        if (null == activity) {
            return;
        }

        // Null or empty text is dropped without a toast; the resource-id path has no matching
        // check.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    public static void showLong(Activity activity, int idRes) {
        showToast(activity, idRes, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity activity, String message) {
        showToast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity activity, String message, Object... params) {
        // MessageFormat fills the numbered placeholders, so "Saved {0} files" with 3 becomes
        // "Saved 3 files".
        message = MessageFormat.format(message, params);
        showToast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity activity, int idRes, Object... params) {
        if (null == activity) {
            return;
        }

        // The resource is read as a string so its text can serve as a MessageFormat pattern, which
        // is why the null activity check must come first.
        String msg = activity.getString(idRes);
        showLong(activity, msg, params);
    }

    public static void showShort(Activity activity, int idRes) {
        showToast(activity, idRes, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity activity, String message) {
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity activity, String message, Object... params) {
        message = MessageFormat.format(message, params);
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity activity, int idRes, Object... params) {
        if (null == activity) {
            return;
        }

        String msg = activity.getString(idRes);
        showShort(activity, msg, params);
    }

    /**
     * Unlike the other methods, this takes any Context and does not switch threads, so the toast
     * is made on the calling thread.
     */
    public static void showLog(Context context, String message) {
        if (log) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
