package com.welsarex.zen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.welsarex.zen.ad.gdt.AdProxyGdt;
import com.welsarex.zen.ad.gm.AdProxyGroMore;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.YHUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import adstandin.AdScreen;

@RunWith(RobolectricTestRunner.class)
public class AdProxyTest {
    private YHApplication app;
    private RequestPermissionActivity activity;
    private final int[] calls = new int[8];
    private AdVideoCache videoCache;
    private AdRender nativeRender;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        app = (YHApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(RequestPermissionActivity.class);
    }

    @Test
    public void initCreatesTheOpenNetworksAndTheProStateHidesEveryAd() throws Exception {
        AdTestSupport.seedCache(AdTestSupport.servedConfig(), System.currentTimeMillis());
        app.loadAdConfig();
        AdTestSupport.waitFor(() -> AdProxyManager.isShouldShowFullscreenVideo());

        assertTrue(app.hasInitAD());
        assertTrue(AdTestSupport.getStatic(AdProxyManager.class, "gmAdProxy") instanceof AdProxyGroMore);
        assertTrue(((AdPoxyImpl) AdProxyManager.getCurrentAdProxy()).getProxy() instanceof AdProxyGdt);
        assertTrue(AdProxyManager.isShouldShowBanner() && AdProxyManager.isShouldShowInterstitial()
                && AdProxyManager.isShouldShowSplash() && AdProxyManager.isShouldShowNative()
                && AdProxyManager.isShouldShowVideo());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(YHUtils.IS_ADVANCE_APP, true).commit();
        app.setAdShouldShow();
        assertFalse(AdProxyManager.isShouldShowBanner() || AdProxyManager.isShouldShowInterstitial()
                || AdProxyManager.isShouldShowSplash() || AdProxyManager.isShouldShowNative()
                || AdProxyManager.isShouldShowVideo() || AdProxyManager.isShouldShowFullscreenVideo());
    }

    @Test
    public void gdtAdsReachTheAppListeners() throws Exception {
        runEveryAdType(new AdProxyGdt(app, "1110000001", "2010000001", "2010000002", "2010000003", "2010000004",
                "2010000005", "2010000006", "2010000007", "2010000008", "2010000009", null));
    }

    @Test
    public void groMoreAdsReachTheAppListeners() throws Exception {
        runEveryAdType(new AdProxyGroMore(app, "5110000001", "name", "9010000001", "9010000002", "9010000003",
                "9010000004", "9010000005", "9010000006", "9010000007", "9010000008", "9010000009", "9010000010", null));
    }

    /** Banner, interstitial, native, rewarded video, full-screen video and splash, as the app calls them. */
    private void runEveryAdType(AdProxy proxy) throws Exception {
        AdProxy ads = new AdPoxyImpl(proxy);
        setAllShown();
        ads.showBanner(activity, null, new AdBannerListener() {
            public void onBannerLoaded() { calls[0]++; }
            public void onBannerLoadFail() { }
            public void onClosed() { }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);

        ads.showInterstitial(activity, new AdInterstitialListener() {
            public void onInterstitialLoadFail() { }
            public void onClosed() { calls[1]++; }
        });
        ShadowLooper.idleMainLooper();
        closeLatestAd();
        assertEquals(1, calls[1]);

        ads.loadNative(activity, 1, 300, 200, new AdNativeListener() {
            public void onNativeLoadFail() { }
            public void onFetched(AdRender render, Object ad, long cost) { nativeRender = render; }
            public void onClosed() { }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull(nativeRender.getView());

        // Like MotionActivity: a closed video loads the next one at once.
        AdVideoListener videoListener = new AdVideoListener() {
            public void onLoaded(AdVideoCache cache) { videoCache = cache; }
            public void onADClose() { calls[2]++; ads.loadVideo(activity, this); }
        };
        ads.loadVideo(activity, videoListener);
        ShadowLooper.idleMainLooper();
        Dialog before = ShadowDialog.getLatestDialog();
        videoCache.showVideo(activity, () -> calls[3]++);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowLooper.idleMainLooper(AdScreen.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        closeLatestAd();
        assertEquals(1, calls[2]);
        assertEquals(1, calls[3]);

        Dialog video = ShadowDialog.getLatestDialog();
        ads.loadFullscreenVideo(activity, new AdVideoListener() {
            public void onLoaded(AdVideoCache cache) { cache.showVideo(activity, null); }
            public void onADClose() { }
        });
        ShadowLooper.idleMainLooper();
        assertNotSame(video, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        closeLatestAd();

        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ads.showSplash(activity, container, new AdSplashListener() {
            public void onDismiss() { calls[5]++; }
            public void onADPresent() { calls[4]++; }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[4]);
        assertEquals(0, calls[5]);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, calls[5]);
    }

    private static void setAllShown() {
        AdProxyManager.setShouldShowBanner(true);
        AdProxyManager.setShouldShowInterstitial(true);
        AdProxyManager.setShouldShowSplash(true);
        AdProxyManager.setShouldShowNative(true);
        AdProxyManager.setShouldShowVideo(true);
        AdProxyManager.setShouldShowFullscreenVideo(true);
    }

    private static void closeLatestAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.closeButton).performClick();
        ShadowLooper.idleMainLooper();
    }
}
