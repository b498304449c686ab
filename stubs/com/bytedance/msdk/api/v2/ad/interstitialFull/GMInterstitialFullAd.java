// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// loadAd reports onInterstitialFullAdLoad and onInterstitialFullCached; showAd opens a full-screen
// placeholder (onInterstitialFullShow, onAdOpened), and its close button reports
// onInterstitialFullClosed. Callbacks come on the main thread.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import adstandin.AdScreen;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;
    private boolean loaded, shown, destroyed;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull slot, final GMInterstitialFullAdLoadCallback callback) {
        AdScreen.post(() -> {
            if (destroyed) return;
            loaded = true;
            logLoad("loaded");
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!isReady()) return;
        shown = true;
        AdScreen.show(activity, adUnitId, 0, null, () -> listener.onInterstitialFullClosed());
        listener.onInterstitialFullShow();
        listener.onAdOpened();
    }

    public void destroy() {
        destroyed = true;
    }
}
