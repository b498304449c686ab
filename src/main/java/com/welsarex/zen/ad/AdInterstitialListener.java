/*
 * Callbacks for an interstitial ad that failed to load or was closed.
 */
package com.welsarex.zen.ad;

public interface AdInterstitialListener{
    void onInterstitialLoadFail();
    void onClosed();
}
