/*
 * Exercises the app's ad layer with both network proxies, AdProxyGdt and AdProxyGroMore, each
 * wrapped in AdPoxyImpl as the app uses them. AdProxyManager holds the current and per-network
 * proxies and the show flags in static state; setUp clears that state through AdTestSupport.reset
 * and opens a RequestPermissionActivity as the host. runEveryAdType drives banner, interstitial,
 * native, rewarded video, full-screen video and splash in turn. It closes each shown ad through
 * its dialog's close button and counts listener calls in the calls array.
 */
package com.welsarex.zen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.welsarex.zen.ad.gdt.AdGdtSplashFragment;
import com.welsarex.zen.ad.gdt.AdProxyGdt;
import com.welsarex.zen.ad.gm.AdGmSplashFragment;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import adstandin.AdScreen;

@RunWith(RobolectricTestRunner.class)
public class AdProxyTest {
    private YHApplication app;
    private RequestPermissionActivity activity;
    /**
     * Counters by index: 0 banner loaded, 1 interstitial closed, 2 video closed, 3 reward
     * callback, 4 splash present, 5 splash dismissed.
     */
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
        // The served config is written as the cache, with a download time of now.
        AdTestSupport.seedCache(AdTestSupport.servedConfig(), System.currentTimeMillis());
        app.loadAdConfig();
        // The test polls until the full-screen video flag turns on, which marks the load as done
        // for the asserts below.
        AdTestSupport.waitFor(() -> AdProxyManager.isShouldShowFullscreenVideo());

        assertTrue(app.hasInitAD());
        // gmAdProxy holds a GroMore proxy while the current proxy wraps the Gdt one.
        assertTrue(AdTestSupport.getStatic(AdProxyManager.class, "gmAdProxy") instanceof AdProxyGroMore);
        assertTrue(((AdPoxyImpl) AdProxyManager.getCurrentAdProxy()).getProxy() instanceof AdProxyGdt);
        assertTrue(AdProxyManager.isShouldShowBanner() && AdProxyManager.isShouldShowInterstitial()
                && AdProxyManager.isShouldShowSplash() && AdProxyManager.isShouldShowNative()
                && AdProxyManager.isShouldShowVideo());

        // With IS_ADVANCE_APP set, setAdShouldShow turns every show flag off, the full-screen
        // video flag included.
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

    @Test
    public void createAgainMakesTheNetworkCurrentAndAMissingModuleKeepsIt() {
        // GroMore, then Gdt, then GroMore again: the last create makes its network current once
        // more.
        AdProxyManager.createGroMoreProxy(app, "5110000001", "name", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", null);
        AdProxyManager.createGdtProxy(app, "1110000001", "a", "b", "c", "d", "e", "f", "g", "h", "i", null);
        AdProxyManager.createGroMoreProxy(app, "5110000001", "name", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", null);
        AdProxy gm = ((AdPoxyImpl) AdProxyManager.getCurrentAdProxy()).getProxy();
        assertTrue(gm instanceof AdProxyGroMore);
        AdProxyManager.createMomoyuProxy(app); // not in the build
        // assertSame, not instanceof: the very object created above must stay current.
        assertSame(gm, ((AdPoxyImpl) AdProxyManager.getCurrentAdProxy()).getProxy());
    }

    @Test
    public void anInterstitialPreloadedWhileOneShowsSurvivesItsClose() {
        // reset() hides every ad, so the flags are switched on first.
        setAllShown();
        for (AdProxy proxy : new AdProxy[]{new AdProxyGdt(app, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", null),
                new AdProxyGroMore(app, "1", "n", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", null)}) {
            AdProxy ads = new AdPoxyImpl(proxy);
            ads.showInterstitial(activity, null);
            ShadowLooper.idleMainLooper();
            Dialog first = ShadowDialog.getLatestDialog();
            // A preload made while the first interstitial is still showing; closing that first one
            // must not drop the preloaded ad.
            ads.preLoadInterstitial(activity, null);
            ShadowLooper.idleMainLooper();
            closeLatestAd();
            ads.showInterstitial(activity, null);
            // assertNotSame proves that the second show opened its own dialog rather than leaving
            // the closed one as the latest.
            assertNotSame(first, ShadowDialog.getLatestDialog());
            closeLatestAd();
        }
    }

    @Test
    public void splashEndsOnceAndRecreatedSplashFragmentsStayQuiet() throws Exception {
        // The fragments are placed by container id, so the view needs a generated id and must be
        // in the content view.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        AdSplashListener listener = new AdSplashListener() {
            public void onDismiss() { calls[5]++; }
            public void onADPresent() { }
        };
        // The GDT ad arrives just as the 8 s timeout falls due.
        AdGdtSplashFragment gdt = AdGdtSplashFragment.newInstance("1110000001", "2010000003", listener);
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), gdt).commitNow();
        // Moving the clock 8 s and then idling 5 s more lets both the ad arrival and the timeout
        // run, yet onDismiss must still come only once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, calls[5]);

        AdGmSplashFragment gm = AdGmSplashFragment.newInstance("5110000001", "9010000003", listener);
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), gm).commitNow();
        ShadowLooper.idleMainLooper();
        // The private listener is read by reflection so that a show failure can be reported to it
        // directly.
        Field shown = AdGmSplashFragment.class.getDeclaredField("mSplashAdListener");
        shown.setAccessible(true);
        ((GMSplashAdListener) shown.get(gm)).onAdShowFail(new AdError(1, "show failed"));
        ShadowLooper.idleMainLooper();
        // The show failure dismisses the splash once, taking the count from 1 to 2.
        assertEquals(2, calls[5]);

        // As the system rebuilds them after a rotation or a process restore.
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), new AdGdtSplashFragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), new AdGmSplashFragment()).commitNow();
        // These fragments get no ids and no listener; 10 s of idling must leave the count at 2.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, calls[5]);
    }

    /** Banner, interstitial, native, rewarded video, full-screen video and splash, as the app calls them. */
    private void runEveryAdType(AdProxy proxy) throws Exception {
        // Calls go through AdPoxyImpl, as the app makes them.
        AdProxy ads = new AdPoxyImpl(proxy);
        setAllShown();
        ads.showBanner(activity, null, new AdBannerListener() {
            public void onBannerLoaded() { calls[0]++; }
            public void onBannerLoadFail() { }
            public void onClosed() { }
        });
        ShadowLooper.idleMainLooper();
        // The banner has loaded once the main looper has run.
        assertEquals(1, calls[0]);

        ads.showInterstitial(activity, new AdInterstitialListener() {
            public void onInterstitialLoadFail() { }
            public void onClosed() { calls[1]++; }
        });
        ShadowLooper.idleMainLooper();
        // Clicking the close button is what calls onClosed.
        closeLatestAd();
        assertEquals(1, calls[1]);

        ads.loadNative(activity, 1, 300, 200, new AdNativeListener() {
            public void onNativeLoadFail() { }
            public void onFetched(AdRender render, Object ad, long cost) { nativeRender = render; }
            public void onClosed() { }
        });
        ShadowLooper.idleMainLooper();
        // nativeRender stays null, and this line fails, if onFetched never ran.
        assertNotNull(nativeRender.getView());

        // Like MotionActivity: a closed video loads the next one at once.
        AdVideoListener videoListener = new AdVideoListener() {
            public void onLoaded(AdVideoCache cache) { videoCache = cache; }
            public void onADClose() { calls[2]++; ads.loadVideo(activity, this); }
        };
        ads.loadVideo(activity, videoListener);
        ShadowLooper.idleMainLooper();
        // The dialog open before the video is kept so that waitFor can tell when the video's own
        // dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();
        videoCache.showVideo(activity, () -> calls[3]++);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // Idling for VIDEO_MILLIS lets the video play its full length before it is closed.
        ShadowLooper.idleMainLooper(AdScreen.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        closeLatestAd();
        assertEquals(1, calls[2]);
        // Each count is 1, even though onADClose at once starts loading another video.
        assertEquals(1, calls[3]);

        Dialog video = ShadowDialog.getLatestDialog();
        ads.loadFullscreenVideo(activity, new AdVideoListener() {
            public void onLoaded(AdVideoCache cache) { cache.showVideo(activity, null); }
            public void onADClose() { }
        });
        ShadowLooper.idleMainLooper();
        // The full-screen video opens its own dialog, distinct from the rewarded one, and that
        // dialog is showing.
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
        // onADPresent comes on the first idle, and onDismiss only after 4 s more.
        assertEquals(1, calls[4]);
        assertEquals(0, calls[5]);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, calls[5]);
    }

    /**
     * Turns on all six show flags in AdProxyManager.
     */
    private static void setAllShown() {
        AdProxyManager.setShouldShowBanner(true);
        AdProxyManager.setShouldShowInterstitial(true);
        AdProxyManager.setShouldShowSplash(true);
        AdProxyManager.setShouldShowNative(true);
        AdProxyManager.setShouldShowVideo(true);
        AdProxyManager.setShouldShowFullscreenVideo(true);
    }

    private static void closeLatestAd() {
        // The latest dialog must be showing; its view with id android.R.id.closeButton is clicked,
        // and the looper is idled so the close callbacks run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.closeButton).performClick();
        ShadowLooper.idleMainLooper();
    }
}
