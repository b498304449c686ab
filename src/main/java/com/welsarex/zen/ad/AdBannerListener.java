package com.welsarex.zen.ad;

/**
 * Banner callbacks: loaded, failed to load, or closed by the user.
 */
public interface AdBannerListener {
    void onBannerLoaded();
    void onBannerLoadFail();
    void onClosed();
}
