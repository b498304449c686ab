// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
// Asked before an app-download ad starts its download; the callback gets the user's answer.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appInfoUrl, DownloadConfirmCallBack callBack);
}
