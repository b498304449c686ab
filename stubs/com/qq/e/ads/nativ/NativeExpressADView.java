// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
// render() fills the view with a placeholder and reports onRenderSuccess; being attached to a
// window reports onADExposure.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import adstandin.AdScreen;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private DownloadConfirmListener downloadConfirmListener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        AdScreen.post(() -> {
            removeAllViews();
            addView(AdScreen.placeholder(getContext(), posId));
            listener.onRenderSuccess(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }
}
