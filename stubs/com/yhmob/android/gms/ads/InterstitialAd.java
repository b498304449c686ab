// Stand-in for com.yhmob.android.gms.ads (the banner and interstitial ad SDK), which no registry serves.
package com.yhmob.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. loadAd delivers onAdLoaded; show delivers onAdOpened and then, the ad shown
 * to its end, onAdClosed. Callbacks arrive on the main thread; a shown ad must be loaded again.
 */
public class InterstitialAd {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        final AdListener shown = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (shown != null)
                    shown.onAdOpened();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (shown != null)
                    shown.onAdClosed();
            }
        });
    }
}
