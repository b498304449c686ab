package com.welsarex.zen.ad.gdt;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * The app's own confirmation before a download ad starts its download. Off by default, so the
 * SDK's own dialog is used.
 */
public class DownloadConfirmHelper {
    public static boolean USE_CUSTOM_DIALOG = false;

    public static DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, String appInfoUrl, final DownloadConfirmCallBack callBack) {
            new AlertDialog.Builder(activity)
                    .setMessage("确定下载该应用吗？")
                    .setPositiveButton("下载", (d, which) -> callBack.onConfirm())
                    .setNegativeButton("取消", (d, which) -> callBack.onCancel())
                    .setOnCancelListener(d -> callBack.onCancel())
                    .show();
        }
    };
}
