// Stand-in for com.yhmob.android.gms.ads (the banner and interstitial ad SDK), which no registry serves.
package com.yhmob.android.gms.ads;

/**
 * Receives an ad's events; every method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
