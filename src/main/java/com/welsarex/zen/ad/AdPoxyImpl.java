/*
 * Wraps another AdProxy, which may be null, and forwards each call to it only when the matching
 * static flag in AdProxyManager is on. With the flag off or no wrapped proxy the call does
 * nothing, and any exception the wrapped proxy throws is printed and swallowed. Splash is the one
 * case that always reports back: it calls onDismiss whenever no splash is shown. For banners it
 * can create its own bottom-centred container and remember it, so a later destroyBanner with a
 * null container can find it.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class AdPoxyImpl implements AdProxy {

    /**
     * Set only when showBanner created the container itself, and read as the fallback in
     * destroyBanner; it belongs to this wrapper instance, so a new wrapper from AdProxyManager
     * starts without it.
     */
    private ViewGroup currBannerContainer;
    private AdProxy adProxy;

    public AdPoxyImpl(AdProxy adProxy) {
        this.adProxy = adProxy;
    }

    /**
     * With the interstitial flag off or no wrapped proxy the listener gets no callback at all, so
     * callers must not wait on it; the same holds for the other load and show methods except
     * showSplash.
     */
    public void preLoadInterstitial(Activity context, AdInterstitialListener adInterstitialListener) {
        if (AdProxyManager.isShouldShowInterstitial()) {
            if(adProxy != null){
                try {
                    adProxy.preLoadInterstitial(context, adInterstitialListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void preLoadVideo(Activity context) {
        if (AdProxyManager.isShouldShowVideo()) {
            if(adProxy != null){
                try {
                    adProxy.preLoadVideo(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showInterstitial(Activity context, AdInterstitialListener adInterstitialListener) {
        if (AdProxyManager.isShouldShowInterstitial()) {
            if(adProxy != null){
                try {
                    adProxy.showInterstitial(context, adInterstitialListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showBanner(Activity context, ViewGroup bannerContainer, AdBannerListener adBannerListener) {
        if (AdProxyManager.isShouldShowBanner()) {
            if(adProxy != null){
                // A caller's container is made visible and emptied before the banner is shown into
                // it, but it is not stored in currBannerContainer.
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                } else {
                    bannerContainer = new RelativeLayout(context);
                    // FrameLayout params are used because the content view that addContentView
                    // adds to is a FrameLayout, where the gravity below applies.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
                    context.addContentView(bannerContainer, lp);
                    currBannerContainer = bannerContainer;
                }
                try {
                    adProxy.showBanner(context, bannerContainer, adBannerListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showSplash(AppCompatActivity activity, FrameLayout rootLayout, AdSplashListener adSplashListener) {
        try {
            if (AdProxyManager.isShouldShowSplash()) {
                if(adProxy != null){
                    adProxy.showSplash(activity, rootLayout, adSplashListener);
                } else {
                    adSplashListener.onDismiss();
                }
            } else {
                adSplashListener.onDismiss();
            }
        } catch (Exception e) {
            // A splash that throws is treated like a dismissed one.
            e.printStackTrace();
            adSplashListener.onDismiss();
        }
    }

    public void loadNative(Activity context, int type, int width, int height, AdNativeListener adNativeListener) {
        if (AdProxyManager.isShouldShowNative()) {
            if(adProxy != null){
                try {
                    adProxy.loadNative(context, type, width, height, adNativeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadVideo(Activity context, AdVideoListener adVideoListener) {
        if (AdProxyManager.isShouldShowVideo()) {
            if(adProxy != null){
                try {
                    adProxy.loadVideo(context, adVideoListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadFullscreenVideo(Activity context, AdVideoListener adVideoListener) {
        if (AdProxyManager.isShouldShowFullscreenVideo()) {
            if(adProxy != null){
                try {
                    adProxy.loadFullscreenVideo(context, adVideoListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroyBanner(Activity context, ViewGroup bannerContainer) {
        if (AdProxyManager.isShouldShowBanner()) {
            if(adProxy != null){
                try{
                    // A null container falls back to the one this wrapper created in showBanner,
                    // which may itself be null.
                    adProxy.destroyBanner(context, bannerContainer == null ? currBannerContainer : bannerContainer);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Cleared even when destroying threw, so the wrapper forgets the container either
                // way; with banners off nothing here runs and the field is kept.
                currBannerContainer = null;
            }
        }
    }

    public AdProxy getProxy() {
        return adProxy;
    }
}
