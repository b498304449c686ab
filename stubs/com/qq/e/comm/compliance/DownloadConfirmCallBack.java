// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
