/*
 * Keeps process-wide static state for ads: one cached adapter per ad network, the proxy currently
 * in use, and six per-format switches that AdPoxyImpl checks before each call. Each create method
 * builds its adapter once by reflection. After that, every call to it, first or later, wraps the
 * cached adapter in a new AdPoxyImpl and makes that wrapper current. The switch methods point the
 * current proxy at an adapter that already exists. Callers reach ads through getCurrentAdProxy,
 * which never returns null.
 */
package com.welsarex.zen.ad;

import android.content.Context;

import java.lang.reflect.Constructor;

public class AdProxyManager {

    /**
     * Only changed through setCurrentAdProxy; null until a create, switch or set call succeeds.
     */
    private static AdProxy currentAdProxy;

    /**
     * Cached adapters, one per network, assigned only while null, so once set they are never
     * replaced here.
     */
    private static AdProxy gmAdProxy;
    private static AdProxy gdtAdProxy;
    private static AdProxy csjAdProxy;
    private static AdProxy oppoAdProxy;
    private static AdProxy momoyuAdProxy;

    /**
     * All formats start switched off, so nothing is requested from any adapter until the matching
     * setter enables it.
     */
    private static boolean shouldShowInterstitial = false;
    private static boolean shouldShowBanner = false;
    private static boolean shouldShowSplash = false;
    private static boolean shouldShowNative = false;
    private static boolean shouldShowVideo = false;
    private static boolean shouldShowFullscreenVideo = false;

    /**
     * Loading by class name lets the network module be left out of the build. If it is missing or
     * its constructor fails, the stored proxy stays null, the current proxy is kept and the wrapper
     * returned does nothing.
     */
    public static AdProxy createGdtProxy(Context context, String gdtId, String gdtInterstitial, String gdtInterstitialBasic, String gdtBanner, String gdtSplash, String gdtNative, String gdtNativeSmall, String gdtNativeMedium, String gdtVideo, String gdtFullscreenVideo, AdProxyInitListener listener) {
        // Once cached, the adapter is reused and the ids and listener passed in this call are
        // ignored.
        if (gdtAdProxy != null) {
            return setCurrentAdProxy(new AdPoxyImpl(gdtAdProxy));
        }
        try {
            Class<?> clazz = Class.forName("com.welsarex.zen.ad.gdt.AdProxyGdt");
            // 获取构造方法
            Constructor<?> constructor = clazz.getConstructor(Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, AdProxyInitListener.class);
            // 使用构造方法创建类实例对象
            gdtAdProxy = (AdProxy) constructor.newInstance(context, gdtId, gdtInterstitial, gdtInterstitialBasic, gdtBanner, gdtSplash, gdtNative, gdtNativeSmall, gdtNativeMedium, gdtVideo, gdtFullscreenVideo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gdtAdProxy == null ? createEmptyProxy() : setCurrentAdProxy(new AdPoxyImpl(gdtAdProxy));
    }

    /**
     * Same pattern as createGdtProxy: a cached adapter is reused with these arguments ignored, and
     * a failed load returns a do-nothing wrapper without touching the current proxy.
     */
    public static AdProxy createCsjProxy(Context context, String appId, String interId, String bannerId, String splashId, String videoId, String videoFullscreenId, String nativeId, int adType) {
        if (csjAdProxy != null) {
            return setCurrentAdProxy(new AdPoxyImpl(csjAdProxy));
        }
        try {
            Class<?> clazz = Class.forName("com.welsarex.zen.ad.csj.AdProxyCsj");
            // 获取构造方法
            Constructor<?> constructor = clazz.getConstructor(Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class);
            // 使用构造方法创建类实例对象
            csjAdProxy = (AdProxy) constructor.newInstance(context, appId, interId, bannerId, splashId, videoId, videoFullscreenId, nativeId, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return csjAdProxy == null ? createEmptyProxy() : setCurrentAdProxy(new AdPoxyImpl(csjAdProxy));
    }

    /**
     * Same pattern as createGdtProxy; the constructor looked up must take exactly a Context,
     * twelve Strings and an AdProxyInitListener, or loading fails and a do-nothing wrapper is
     * returned.
     */
    public static AdProxy createGroMoreProxy(Context context, String gmId, String gmName, String gmInterstitial, String gmInterstitialFull, String gmInterstitialFullBasic, String gmBanner, String gmSplash, String gmNative, String gmNativeSmall, String gmNativeMedium, String gmVideo, String gmFullscreenVideo, AdProxyInitListener listener) {
        if (gmAdProxy != null) {
            return setCurrentAdProxy(new AdPoxyImpl(gmAdProxy));
        }
        try {
            Class<?> clazz = Class.forName("com.welsarex.zen.ad.gm.AdProxyGroMore");
            // 获取构造方法
            Constructor<?> constructor = clazz.getConstructor(Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, AdProxyInitListener.class);
            // 使用构造方法创建类实例对象
            gmAdProxy = (AdProxy) constructor.newInstance(context, gmId, gmName, gmInterstitial, gmInterstitialFull, gmInterstitialFullBasic, gmBanner, gmSplash, gmNative, gmNativeSmall, gmNativeMedium, gmVideo, gmFullscreenVideo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gmAdProxy == null ? createEmptyProxy() : setCurrentAdProxy(new AdPoxyImpl(gmAdProxy));
    }

    /**
     * Same pattern with only a Context passed; no adapter ids are given here.
     */
    public static AdProxy createMomoyuProxy(Context context) {
        if (momoyuAdProxy != null) {
            return setCurrentAdProxy(new AdPoxyImpl(momoyuAdProxy));
        }
        try {
            Class<?> clazz = Class.forName("com.welsarex.zen.ad.momoyu.AdProxyMomoyu");
            // 获取构造方法
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            // 使用构造方法创建类实例对象
            momoyuAdProxy = (AdProxy) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return momoyuAdProxy == null ? createEmptyProxy() : setCurrentAdProxy(new AdPoxyImpl(momoyuAdProxy));
    }

    /**
     * Same pattern; this adapter's constructor takes a Context and five Strings, with no init
     * listener.
     */
    public static AdProxy createOppoProxy(Context context, String interId, String bannerId, String splashId, String videoId, String videoFullscreenId) {
        if (oppoAdProxy != null) {
            return setCurrentAdProxy(new AdPoxyImpl(oppoAdProxy));
        }
        try {
            Class<?> clazz = Class.forName("com.welsarex.zen.ad.oppo.AdProxyOppo");
            // 获取构造方法
            Constructor<?> constructor = clazz.getConstructor(Context.class, String.class, String.class, String.class, String.class,
                    String.class);
            // 使用构造方法创建类实例对象
            oppoAdProxy = (AdProxy) constructor.newInstance(context, interId, bannerId, splashId, videoId, videoFullscreenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oppoAdProxy == null ? createEmptyProxy() : setCurrentAdProxy(new AdPoxyImpl(oppoAdProxy));
    }

    /**
     * Returns a new wrapper each time and does not make it current.
     */
    public static AdProxy createEmptyProxy() {
        return new AdPoxyImpl(null);
    }

    /**
     * Accepts any AdProxy, but isGdtAdProxy and isCsjAdProxy cast the current proxy to AdPoxyImpl,
     * so values set here should be wrappers like those the create methods pass.
     */
    public static AdProxy setCurrentAdProxy(AdProxy currentAdProxy) {
        AdProxyManager.currentAdProxy = currentAdProxy;
        return currentAdProxy;
    }

    /**
     * Does nothing if that adapter was never created; otherwise a fresh wrapper becomes current,
     * so a banner container remembered by the previous wrapper is not carried over.
     */
    public static void switchToOppoAdProxy() {
        if (oppoAdProxy != null) {
            setCurrentAdProxy(new AdPoxyImpl(oppoAdProxy));
        }
    }

    public static void switchToGdtAdProxy() {
        if (gdtAdProxy != null) {
            setCurrentAdProxy(new AdPoxyImpl(gdtAdProxy));
        }
    }

    public static void switchToCsjAdProxy() {
        if (csjAdProxy != null) {
            setCurrentAdProxy(new AdPoxyImpl(csjAdProxy));
        }
    }

    /**
     * Compares by identity against the cached adapter inside the current wrapper.
     */
    public static boolean isGdtAdProxy() {
        return ((AdPoxyImpl)getCurrentAdProxy()).getProxy() == gdtAdProxy;
    }

    public static boolean isCsjAdProxy() {
        return ((AdPoxyImpl)getCurrentAdProxy()).getProxy() == csjAdProxy;
    }

    /**
     * With nothing set, a new do-nothing wrapper is returned on each call without being stored, so
     * ad calls made before any adapter is current do nothing.
     */
    public static AdProxy getCurrentAdProxy() {
        return currentAdProxy == null ? createEmptyProxy() : currentAdProxy;
    }

    public static boolean isShouldShowInterstitial() {
        return shouldShowInterstitial;
    }

    public static boolean isShouldShowBanner() {
        return shouldShowBanner;
    }

    public static boolean isShouldShowSplash() {
        return shouldShowSplash;
    }

    public static boolean isShouldShowNative() {
        return shouldShowNative;
    }

    public static boolean isShouldShowVideo() {
        return shouldShowVideo;
    }

    public static boolean isShouldShowFullscreenVideo() {
        return shouldShowFullscreenVideo;
    }

    /**
     * Takes effect on the next call through any wrapper, since AdPoxyImpl reads the flag on every
     * call rather than when the wrapper is created.
     */
    public static void setShouldShowInterstitial(boolean shouldShowInterstitial) {
        AdProxyManager.shouldShowInterstitial = shouldShowInterstitial;
    }

    public static void setShouldShowBanner(boolean shouldShowBanner) {
        AdProxyManager.shouldShowBanner = shouldShowBanner;
    }

    public static void setShouldShowSplash(boolean shouldShowSplash) {
        AdProxyManager.shouldShowSplash = shouldShowSplash;
    }

    public static void setShouldShowNative(boolean shouldShowNative) {
        AdProxyManager.shouldShowNative = shouldShowNative;
    }

    public static void setShouldShowVideo(boolean shouldShowVideo) {
        AdProxyManager.shouldShowVideo = shouldShowVideo;
    }

    public static void setShouldShowFullscreenVideo(boolean shouldShowFullscreenVideo) {
        AdProxyManager.shouldShowFullscreenVideo = shouldShowFullscreenVideo;
    }
}
