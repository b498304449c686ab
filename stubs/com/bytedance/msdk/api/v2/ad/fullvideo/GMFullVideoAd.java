// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// loadAd reports onFullVideoAdLoad and onFullVideoCached; showFullAd plays a placeholder video
// (onFullVideoAdShow) to its end (onVideoComplete), and its close button reports
// onFullVideoAdClosed. Callbacks come on the main thread.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import adstandin.AdScreen;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;
    private boolean loaded, shown;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, final GMFullVideoAdLoadCallback callback) {
        AdScreen.post(() -> {
            loaded = true;
            logLoad("loaded");
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        if (!loaded || shown) return;
        shown = true;
        AdScreen.show(activity, adUnitId, AdScreen.VIDEO_MILLIS,
                () -> listener.onVideoComplete(), () -> listener.onFullVideoAdClosed());
        listener.onFullVideoAdShow();
    }
}
