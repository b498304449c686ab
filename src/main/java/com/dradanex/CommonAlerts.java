package com.dradanex;

import android.app.Activity;
import android.app.AlertDialog;

public class CommonAlerts {

    /** Tells the user that the engine could not be loaded; closing it ends the activity. */
    public static void showInstallationFailed(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("流体引擎加载失败，请重新安装应用。")
                .setPositiveButton("确定", (dialog, which) -> activity.finish())
                .setCancelable(false)
                .show();
    }
}
