/*
 * Operations each ad network's adapter provides, covering preloading and showing interstitials,
 * banners, splash, native and video ads. AdPoxyImpl both implements it and wraps another instance,
 * adding per-format on/off gating.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public interface AdProxy {
    void preLoadInterstitial(Activity context, AdInterstitialListener adInterstitialListener);
    void preLoadVideo(Activity context);
    void showInterstitial(Activity activity, AdInterstitialListener adInterstitialListener);
    void showBanner(Activity context, ViewGroup container, AdBannerListener adBannerListener);
    void showSplash(AppCompatActivity activity, FrameLayout rootView, AdSplashListener adSplashListener);
    /**
     * type, w and h are passed to the network unchanged.
     */
    void loadNative(Activity activity, int type, int w, int h, AdNativeListener adNativeListener);
    void loadVideo(Activity activity, AdVideoListener adVideoListener);
    void loadFullscreenVideo(Activity activity, AdVideoListener adVideoListener);
    /**
     * The container may be null when AdPoxyImpl has no remembered banner container to fall back
     * to.
     */
    void destroyBanner(Activity activity, ViewGroup container);
}
