// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// loadAd reports onSplashAdLoadSuccess; showAd puts a placeholder into the container, reports
// onAdShow and, after SHOW_MILLIS, onAdDismiss. Callbacks come on the main thread.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import adstandin.AdScreen;

public class GMSplashAd extends GMBaseAd {
    public static final long SHOW_MILLIS = 3000;
    private GMSplashAdListener listener;
    private boolean loaded, destroyed;
    private final Runnable dismiss = () -> {
        if (listener != null) listener.onAdDismiss();
    };

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** fallback names the network asked directly when no GroMore setting is loaded; may be null. */
    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo fallback, final GMSplashAdLoadCallback callback) {
        AdScreen.post(() -> {
            if (destroyed) return;
            loaded = true;
            logLoad("loaded");
            callback.onSplashAdLoadSuccess();
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || destroyed) return;
        container.removeAllViews();
        container.addView(AdScreen.placeholder(activity, adUnitId));
        if (listener != null) listener.onAdShow();
        AdScreen.postDelayed(dismiss, SHOW_MILLIS);
    }

    public void destroy() {
        destroyed = true;
        AdScreen.cancel(dismiss);
    }
}
