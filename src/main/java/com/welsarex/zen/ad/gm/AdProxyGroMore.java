/*
 * Wraps the mediation ad SDK behind the app's AdProxy interface for interstitial, banner, splash,
 * native, rewarded and fullscreen video ads. The constructor stores the placement ids, registers a
 * config callback that reports init success, and then starts the SDK with the config from
 * buildV2Config. Interstitials use a load/show pair that shares one ad field and a loaded flag:
 * showInterstitial shows a waiting ad, or else starts a load that shows itself once it is cached.
 * One banner is held at a time and is torn down by destroyBanner. Native, rewarded and fullscreen
 * ads are created on each call and handed back through AdRender or AdVideoCache wrappers, which
 * the caller shows later. Splash is handed off to a fragment.
 */
package com.welsarex.zen.ad.gm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.welsarex.zen.ad.AdBannerListener;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdNativeListener;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyInitListener;
import com.welsarex.zen.ad.AdRender;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.ad.AdVideoCache;
import com.welsarex.zen.ad.AdVideoListener;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.List;

/**
 * One instance keeps one interstitial slot and one banner slot, so a new load or banner replaces
 * the reference the instance was holding before.
 */
public class AdProxyGroMore implements AdProxy {
    final public static String TAG = "@@@AdProxyGroMore";
    private boolean init;
    private Context context;
    private String gmId;
    private String gmName;
    private String gmInterstitial;
    private String gmInterstitialFull;
    private String gmInterstitialFullBasic;
    private String gmBanner;
    private String gmSplash;
    private String gmNative;
    private String gmNativeSmall;
    private String gmNativeMedium;
    private String gmVideo;
    private String gmFullscreenVideo;
    private int loadCount;

    /**
     * Takes one placement id per ad kind, and the native kind has three sizes. The init listener
     * is reached only through configLoad, so no failure is ever reported to it, and a null
     * listener is allowed.
     */
    public AdProxyGroMore(final Context context, String gmId, String gmName, String gmInterstitial, String gmInterstitialFull, String gmInterstitialFullBasic, String gmBanner, String gmSplash, String gmNative,
                          String gmNativeSmall, String gmNativeMedium, String gmVideo, String gmFullscreenVideo, final AdProxyInitListener adProxyInitListener) {
        this.context = context;
        this.gmId = gmId;
        this.gmName = gmName;
        this.gmInterstitial = gmInterstitial;
        this.gmInterstitialFull = gmInterstitialFull;
        this.gmInterstitialFullBasic = gmInterstitialFullBasic;
        this.gmBanner = gmBanner;
        this.gmSplash = gmSplash;
        this.gmNative = gmNative;
        this.gmNativeSmall = gmNativeSmall;
        this.gmNativeMedium = gmNativeMedium;
        this.gmVideo = gmVideo;
        this.gmFullscreenVideo = gmFullscreenVideo;
        loadCount = YHUtils.getAppLoadCount(context, false);
        // The callback is registered before initialize is called, so it is already attached when
        // initialization starts and can deliver the config-loaded event.
        GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                Log.e(TAG, "configLoad init Success: ");
                // The listener is optional, so a null value just means nobody is told about init.
                if (adProxyInitListener != null) {
                    adProxyInitListener.onInitSuccess();
                }
            }
        });
        // The SDK is started with the app id and name passed to this constructor, and the same
        // gmId is later passed to the splash fragment.
        GMMediationAdSdk.initialize(context, buildV2Config(context, gmId, gmName));
    }

    /**
     * Static helper that builds the SDK config. It sets the app id and name, uses the device id
     * from AdUtils as publisher id, turns off debug and network-test mode, and passes no segment
     * user info. The per-network option block disables paid-app mode, allows notifications, blocks
     * landing pages on the lock screen and plays video in a TextureView.
     */
    public static GMAdConfig buildV2Config(Context context, String appId, String appName) {
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setDebug(false)
                .setPublisherDid(AdUtils.getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(null)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)//是否为付费应用
                        .setTitleBarTheme(1)//设置落地页主题
                        .setAllowShowNotify(true)//是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(false)//锁屏时是否允许展示落地页
                        .setDirectDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                        .setIsUseTextureView(true)//使用TextureView控件播放视频
                        .setNeedClearTaskReset(

                        )//落地页需要被清除的webview缓存
                        .setKeywords("")//设置站内搜索的关键词
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // Only the phone-state permission check is overridden, and it answers yes; the
                    // other privacy answers keep the SDK defaults.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                })
                .build();
    }

    /**
     * Loads without showing. If an ad is already loaded and not yet shown, doLoadInterstitial
     * returns at once and the listener gets no callback.
     */
    @Override
    public void preLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        doLoadInterstitial(activity, adInterstitialListener, false);
    }

    /**
     * Tries the waiting ad first. A false result means no load has completed since the last show,
     * so a load starts with loadAndShow set, and onInterstitialFullCached will then show it.
     */
    @Override
    public void showInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        // 去展示广告，如果没有广告缓存，那么马上去加载
        if (!doShowInterstitial(activity, adInterstitialListener)) {
            // With loadAndShow true, a failed load reaches the caller as onInterstitialLoadFail
            // and a cached one is shown right away.
            doLoadInterstitial(activity, adInterstitialListener, true);
        }
    }

    /**
     * Holds the most recent interstitial. Each load overwrites it, and closing the shown ad
     * destroys that ad and sets this back to null unless a newer load has replaced it.
     */
    GMInterstitialFullAd mGMInterstitialFullAd;
    /**
     * Set in onInterstitialFullAdLoad and cleared by every doShowInterstitial call that finds it
     * set. It is not set while a load is still running, so two calls before the first load
     * finishes both start loads, and the second replaces the field.
     */
    private boolean mInterstitialFullAdLoadSuccess;

    /**
     * Picks a placement id and then loads into the shared field. When the base-ad mode is on, the
     * basic id is used until the shown-interstitial count passes getBaseAdCount() minus one; after
     * that a random pick chooses between full and basic. Any empty result falls back to the full
     * id.
     */
    private void doLoadInterstitial(final Activity activity, final AdInterstitialListener adInterstitialListener, final boolean loadAndShow){
        Log.e(TAG, "doLoadInterstitial: loadAndShow = " + loadAndShow + " mInterstitialFullAdLoadSuccess = " + mInterstitialFullAdLoadSuccess);
        // A loaded ad is waiting, so a second load would replace it; return with no listener
        // callback.
        if (mInterstitialFullAdLoadSuccess) {
            return;
        }
        String posId = null;
        // Obtained here to read the base-ad threshold and to make the random full-or-basic choice.
        ShowCurrentAdHelper helper = ShowCurrentAdHelper.getInstance(activity, null);
        if (YHUtils.usingBaseAd(context)) {
            // Worked example with getBaseAdCount() returning 3. At counts 0, 1 and 2, the test 2 >
            // 2 fails, so the basic id is used; from count 3 on, 3 > 2 holds and randomUseFullAd
            // decides.
            if (ShowCurrentAdHelper.getShowInterstitialCount() > helper.getBaseAdCount() - 1) {
                if (helper.randomUseFullAd()) {
                    posId = gmInterstitialFull;
                    if(AdUtils.isDebug(context)){
                        Log.e(TAG, "random use gmInterstitialFull : " + posId);
                    }
                } else {
                    posId = gmInterstitialFullBasic;
                    if (AdUtils.isDebug(context)) {
                        Log.e(TAG, "random use gmInterstitialFullBasic : " + posId);
                    }
                }
            } else {
                posId = gmInterstitialFullBasic;
                if (AdUtils.isDebug(context)) {
                    Log.e(TAG, "use gmInterstitialFullBasic : " + posId);
                }
            }
        }
        // This covers the base-ad mode being off, where posId is still null, and an empty basic
        // id; both use the full id.
        if (TextUtils.isEmpty(posId)) {
            posId = gmInterstitialFull;
            if (AdUtils.isDebug(context)) {
                Log.e(TAG, "posId isEmpty, use gmInterstitialFull : " + posId);
            }
        }

        // The previous object in the field is not destroyed here. Only the close handler in
        // doShowInterstitial destroys an ad, and only the one that was shown.
        mGMInterstitialFullAd = new GMInterstitialFullAd(activity, posId);
        // 1：竖屏，2：横屏
        int orientation = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                1 : 2;
        // The image size, volume, reward name and amount, and orientation all go into one slot
        // object that is passed to loadAd.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)
                .setUserID("user123") //用户id
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setOrientation(orientation)
                .setBidNotify(true)
                .build();
        // The callbacks below run later. loadAndShow, activity and listener are captured so the
        // cached callback knows whether to show and whom to tell.
        mGMInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                    @Override
                    public void onInterstitialFullLoadFail(AdError adError) {
                        // The flag stays false, so the next showInterstitial call starts a new
                        // load instead of showing.
                        Log.e(TAG, "GMInterstitialFullAd onInterstitialFullLoadFail " + "code:" + adError.code + " message:" + adError.message);
                        if (adInterstitialListener != null) {
                            adInterstitialListener.onInterstitialLoadFail();
                        }
                    }

                    /**
                     * 插屏广告加载成功
                     */
                    @Override
                    public void onInterstitialFullAdLoad() {
                        // Load success is enough to mark the ad as available; doShowInterstitial
                        // still checks isReady before showing.
                        mInterstitialFullAdLoadSuccess = true;
                    }

                    // Only a load started from showInterstitial shows here. A preload leaves the
                    // cached ad for a later showInterstitial call.
                    public void onInterstitialFullCached() {
                        if (loadAndShow) {
                            doShowInterstitial(activity, adInterstitialListener);
                        }
                    }
                }
        );
    }

    /**
     * Returns true whenever the loaded flag was set, even when the ad was not ready and nothing
     * was shown; in that case the listener hears nothing. Either way the flag is cleared, so the
     * next call falls through to a new load.
     */
    private boolean doShowInterstitial(final Activity activity, final AdInterstitialListener adInterstitialListener) {
        Log.e(TAG, "doShowInterstitial: " + " mInterstitialFullAdLoadSuccess = " + mInterstitialFullAdLoadSuccess);
        if (mInterstitialFullAdLoadSuccess) {
            if (mGMInterstitialFullAd != null && mGMInterstitialFullAd.isReady()) {
                // Captured so the close handler destroys the ad that was actually shown, even if a
                // newer load has replaced the field by then.
                final GMInterstitialFullAd shownAd = mGMInterstitialFullAd;
                // The listener is attached just before showAd. Of its callbacks, only close
                // reaches the caller; show failures and video errors are only logged.
                mGMInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    /**
                     * 插屏全屏视频广告展示
                     */
                    @Override
                    public void onInterstitialFullShow() {
                        Log.e(TAG, "GMInterstitialFullAd onInterstitialFullShow");
                    }

                    /**
                     * 插屏全屏视频广告展示失败
                     */
                    @Override
                    public void onInterstitialFullShowFail(AdError adError) {
                        // A show failure does not call the caller's onClosed, so a caller waiting
                        // for close after a failed show is never told.
                        Log.e(TAG, "GMInterstitialFullAd onInterstitialFullShowFail " + "code:" + adError.code + " message:" + adError.message);
                    }

                    /**
                     * 插屏全屏视频广告点击
                     */
                    @Override
                    public void onInterstitialFullClick() {
                        Log.e(TAG, "GMInterstitialFullAd onInterstitialFullClick");
                    }

                    /*
                     * 插屏全屏视频广告关闭，释放广告
                     */
                    public void onInterstitialFullClosed() {
                        // The shown ad is destroyed, and the field set to null unless a newer ad
                        // is already loading there, before the caller is told, so a load started
                        // from onClosed begins with no old ad.
                        Log.e(TAG, "onInterstitialFullClosed: ");
                        shownAd.destroy();
                        if (mGMInterstitialFullAd == shownAd) {
                            mGMInterstitialFullAd = null;
                        }
                        if (adInterstitialListener != null) {
                            adInterstitialListener.onClosed();
                        }
                    }

                    /**
                     * 插屏全屏视频播放完毕
                     */
                    @Override
                    public void onVideoComplete() {
                    }

                    /**
                     * 插屏全屏视频播放失败
                     */
                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "GMInterstitialFullAd onVideoError");
                    }

                    /**
                     * 插屏全屏视频跳过
                     */
                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "GMInterstitialFullAd onSkippedVideo");
                    }

                    /**
                     * 插屏全屏视频奖励校验
                     */
                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        Log.e(TAG, "GMInterstitialFullAd onRewardVerify");
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                });

                // Show first, then count. The count feeds the threshold test in
                // doLoadInterstitial, so each shown ad moves the placement choice one step toward
                // the random full-or-basic branch.
                mGMInterstitialFullAd.showAd(activity);
                ShowCurrentAdHelper.showInterstitialCountInc();
            }
            // Cleared even when the isReady check failed, so a stale or unready ad is never
            // retried; the next show starts a new load.
            mInterstitialFullAdLoadSuccess = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points at the latest banner from showBanner and is cleared by destroyBanner. A second
     * showBanner on another empty container replaces this reference.
     */
    GMBannerAd mBannerViewAd;
    @Override
    public void showBanner(final Activity activity, final ViewGroup adContainer, final AdBannerListener adBannerListener) {
        // Loads only into an empty container. A null container, or one that already holds a view
        // such as an earlier banner, gets no load and no listener callback.
        if (adContainer != null && adContainer.getChildCount() <= 0) {
            // 展示广告
            mBannerViewAd = new GMBannerAd(activity, gmBanner);
            mBannerViewAd.setAdBannerListener(new GMBannerAdListener() {

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "GMBannerAd onAdClosed: ");
                    // The container is emptied and the ad destroyed before the caller hears
                    // onClosed, so the caller can call showBanner again straight away.
                    destroyBanner(activity, adContainer);
                    if (adBannerListener != null) {
                        adBannerListener.onClosed();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClicked() {
                    Log.e(TAG, "GMBannerAd onAdClicked: ");
                }

                @Override
                public void onAdShow() {
                    Log.e(TAG, "GMBannerAd onAdShow: ");
                }

                @Override
                public void onAdShowFail(AdError adError) {
                    // A show failure is only logged; the caller gets neither onBannerLoadFail nor
                    // onClosed.
                    Log.e(TAG, "GMBannerAd onAdShowFail " +
                            "code:" + adError.code + " message:" + adError.message);

                }
            });
            // Asks for a 320x50 image, a visible close button and muted playback, without bid
            // notification.
            GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                    .setBannerSize(6)
                    //期望view宽高
                    .setImageAdSize(320, 50)
                    //显示关闭按钮
                    .setAllowShowCloseBtn(true)
                    .setBidNotify(false)
                    .setMuted(true)
                    .build();
            mBannerViewAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(AdError adError) {
                    if (adBannerListener != null) {
                        adBannerListener.onBannerLoadFail();
                    }
                    Log.e(TAG, "GMBannerAd onAdFailedToLoad "
                            + "code:" + adError.code + " message:" + adError.message);
                }

                @Override
                public void onAdLoaded() {
                    // Reads the field, not a local, so it sees whichever banner the field holds
                    // when the load finishes.
                    View bannerView = mBannerViewAd.getBannerView();
                    if (bannerView != null) {
                        // Clears the container before adding, so the view holds only the banner.
                        // If the view is null, nothing is added, but onBannerLoaded is still
                        // reported.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }

                    if (adBannerListener != null) {
                        adBannerListener.onBannerLoaded();
                    }
                }
            });
        }
    }

    /**
     * Empties the container and destroys the held banner. After the first call the field is null,
     * so a second call only clears the container.
     */
    @Override
    public void destroyBanner(Activity activity, ViewGroup adContainer){
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
            mBannerViewAd = null;
        }
    }

    /**
     * Replaces whatever fragment is in the container with a new splash fragment. The container
     * must have a view id for replace to find it, and commit only schedules the transaction, so
     * the fragment is attached later.
     */
    @Override
    public void showSplash(AppCompatActivity activity, FrameLayout adContainer, AdSplashListener adSplashListener) {
        Log.e(TAG, "showSplash: ");
        AdGmSplashFragment splashFragment = AdGmSplashFragment.newInstance(gmId, gmSplash, adSplashListener);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(adContainer.getId(), splashFragment);
        fragmentTransaction.commit();
    }

    /**
     * Maps the size type to a placement id: 1 gives the small id, 2 the medium id, and any other
     * value, such as 0 or 3, the default native id.
     */
    @Override
    public void loadNative(final Activity activity, int type /*1：小原生广告/2:中原生广告/其他:原生广告*/, int expectedWidth, int expectedHeight, final AdNativeListener adNativeListener) {
        String gmNativeId = this.gmNative;
        if (type == 1) {
            gmNativeId = gmNativeSmall;
        } else if (type == 2) {
            gmNativeId = gmNativeMedium;
        }
        doLoadNative(activity, expectedWidth, expectedHeight, adNativeListener, gmNativeId);
    }

    /**
     * Hands a loaded native ad to the caller as an AdRender. getView returns the template view of
     * the wrapped ad unless mView has been set.
     */
    private class MyNativeRender implements AdRender {
        GMNativeAd nad;
        public MyNativeRender(GMNativeAd nad) {
            this.nad = nad;
        }

        /*
         * 获取渲染的view，没有自渲染的view时返回模板广告的view
         */
        @Override
        public View getView() {
            // Falls back to the ad's template view, which is the same view the dislike handler
            // removes from its parent.
            return mView != null ? mView : nad.getExpressView();
        }

        View mView;
        @Override
        public void render() {
        }
    }

    /**
     * Requests exactly one native ad at the caller's expected size. The caller gets onFetched only
     * after the ad renders successfully, not when it loads, and gets onNativeLoadFail on either
     * load or render failure.
     */
    public void doLoadNative(Activity activity, int expectedWidth, int expectedHeight, AdNativeListener adNativeListener, String gmNativeId) {
        Log.e(TAG, "loadNative: ");
        GMUnifiedNativeAd mTTAdNative = new GMUnifiedNativeAd(activity, gmNativeId);
        final GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption();
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(builder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setImageAdSize(expectedWidth, expectedHeight)
                .setAdCount(1)
                .build();
        // Start time for the delay passed to onFetched, so the delay covers both loading and
        // rendering.
        final long start = System.currentTimeMillis();

        mTTAdNative.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // An empty or null result returns without calling the listener, so the caller
                // hears neither success nor failure.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }

                for (GMNativeAd ad: ads) {
                    Log.e(TAG, "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
                }
                // All returned ads are logged, but only the first is used, which matches the
                // slot's ad count of 1.
                final GMNativeAd ad =  ads.get(0);
                ad.setNativeAdListener(new GMNativeExpressAdListener() {
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.e(TAG, "onRenderFail: " + "s " + s + " i " + i);
                        if (adNativeListener != null) {
                            adNativeListener.onNativeLoadFail();
                        }
                    }

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        Log.e(TAG, "onRenderSuccess: " + "w " + width + " h " + height);
                        long delay = System.currentTimeMillis() - start;
                        AdRender render = new MyNativeRender(ad);
                        // Worked example: a request at 1000 ms and render success at 1450 ms
                        // passes a delay of 450 to onFetched, with null as the middle argument.
                        adNativeListener.onFetched(render, null, delay);
                    }
                });
                // The dislike callback is attached only when the ad supports it, so ads without it
                // never report onClosed this way.
                if (ad.hasDislike()) {
                    ad.setDislikeCallback(activity, new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int i, String s) {
                            // On a dislike choice, every child of the template view's parent is
                            // removed, not just the ad view, and then the caller is told onClosed.
                            View view = ad.getExpressView();
                            if (view != null) {
                                ViewParent viewGroup = view.getParent();
                                if (viewGroup != null) {
                                    if (viewGroup instanceof ViewGroup) {
                                        ((ViewGroup) viewGroup).removeAllViews();
                                    }
                                }
                            }
                            if (adNativeListener != null) {
                                adNativeListener.onClosed();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
                // Render runs after the listener and dislike callback are set, so its success or
                // failure reaches the listener above.
                ad.render();

                // mTTAdNative is captured from the enclosing method; this only logs which networks
                // were tried.
                if (mTTAdNative != null) {
                    Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // The load failure is logged with the SDK's code and message and then passed on as
                // onNativeLoadFail.
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
                if (mTTAdNative != null) {
                    Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
                }
                if (adNativeListener != null) {
                    adNativeListener.onNativeLoadFail();
                }
            }
        });
    }

    @Override
    public void preLoadVideo(Activity activity) {

    }

    /**
     * Plain video requests go to the rewarded placement, gmVideo, not to the fullscreen one.
     */
    @Override
    public void loadVideo(Activity activity, AdVideoListener adVideoListener) {
        loadRewardVideo(activity, adVideoListener);
    }

    /**
     * Creates a new rewarded ad on each call and keeps no field for it. The caller gets an
     * AdVideoCache through onLoaded only once the video is cached; a load failure is only logged,
     * so the listener hears nothing then.
     */
    private void loadRewardVideo(final Activity activity, final AdVideoListener adVideoListener ){
        Log.e(TAG, "loadRewardVideo: ");
        //加载激励视频广告
        GMRewardAd mttRewardAd = new GMRewardAd(activity, gmVideo);
        // 1：竖屏，2：横屏
        int orientation = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                1 : 2;

        Log.d(TAG, "loadRewardVideo: orientation = " + orientation);

        // Muted with volume 0, and the orientation is read at load time in the same way as for
        // interstitials.
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true) //视频静音
                .setVolume(0) //设置广告播放音量
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user123") //用户id
                .setUseSurfaceView(true) //使用SurfaceView播放视频
                .setOrientation(orientation)
                .build();
        mttRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Load success alone is only logged; the caller waits for the cached callback
                // below.
                Log.e(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            // Caching is the point at which the ad is handed to the caller, with the same listener
            // reused for the close event.
            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached....缓存成功" + mttRewardAd.isReady());
                if (adVideoListener != null) {
                    adVideoListener.onLoaded(new MyRewardVideoCache(mttRewardAd, adVideoListener));
                }
            }
        });
    }

    /**
     * Fullscreen video reports onLoaded as soon as the ad loads, without waiting for caching. A
     * load failure is only logged, so the listener is not called then.
     */
    @Override
    public void loadFullscreenVideo(final Activity activity, final AdVideoListener adVideoListener) {
        Log.e(TAG, "loadFullscreenVideo: ");
        //创建全屏视频广告加载器
        GMFullVideoAd mTTFullVideoAd = new GMFullVideoAd(activity, gmFullscreenVideo);
        int orientation = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                1 : 2;
        GMAdSlotFullVideo adSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("1")//用户id
                .setOrientation(orientation)//期望视频的播放方向：1 竖屏，2 横屏
                .build();
        //请求广告
        mTTFullVideoAd.loadAd(adSlotFullVideo, new GMFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                Log.e(TAG, "onFullVideoLoadFail....全屏加载失败！code=" + adError.code + ",msg=" + adError.message);
                if (mTTFullVideoAd != null) {
                    Log.e(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onFullVideoAdLoad() {
                Log.e(TAG, "onFullVideoAdLoad....加载成功！");
                if (mTTFullVideoAd != null) {
                    Log.d(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
                // 加载成功即回调，不等待 onFullVideoCached
                if (adVideoListener != null) {
                    // The cache wrapper gets only the ad and no listener, so its show cannot
                    // report close back to this listener.
                    adVideoListener.onLoaded(new MyFullScreenVideoCache(mTTFullVideoAd));
                }
            }

            @Override
            public void onFullVideoCached() {
                Log.e(TAG, "onFullVideoCached....缓存成功！");

            }
        });
    }


    /**
     * Shows a rewarded ad and pays the reward only after both the reward check and the close have
     * happened, in either order. The two flags belong to this cache object and are never reset.
     */
    private class MyRewardVideoCache implements AdVideoCache {
        GMRewardAd mttRewardAd;
        AdVideoListener videoListener;
        /**
         * Set by onRewardVerify; together with onAdCloseCall it decides when onReward fires.
         */
        boolean onRewardVerifyCall;
        boolean onAdCloseCall;

        public MyRewardVideoCache (GMRewardAd mttRewardAd, AdVideoListener videoListener) {
            this.mttRewardAd = mttRewardAd;
            this.videoListener = videoListener;
        }

        @Override
        public void showVideo(final Activity activity, final AdVideoRewardListener adVideoRewardListener) {
            Log.e(TAG, "showVideo: ");
            // The wait condition is true while the ad is not ready; run attaches the listener and
            // shows the ad.
            WaitForRunTask task = new WaitForRunTask() {
                @Override
                public boolean waitCondition() {
                    return !mttRewardAd.isReady();
                }

                @Override
                public void run() {
                    mttRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                        /**
                         * 奖励广告页面展示
                         */
                        public void onRewardedAdShow() {
                            Log.e(TAG, "onRewardedAdShow: ");
                        }

                        /**
                         * 奖励广告页面展示失败
                         */
                        public void onRewardedAdShowFail(AdError adError) {
                            Log.e(TAG, "onRewardedAdShowFail: " + adError.message);
                        }

                        /**
                         * 奖励广告页面点击
                         */
                        public void onRewardClick() {
                            Log.e(TAG, "onRewardClick: ");
                        }

                        /**
                         * 奖励广告关闭，奖励已校验时发放奖励
                         */
                        public void onRewardedAdClosed() {
                            Log.e(TAG, "onRewardedAdClosed: ");
                            // Trace: if verify came first, both flags are now true and the reward
                            // fires here; if close comes first, the reward fires later from
                            // onRewardVerify. A close with no verify gives no reward.
                            onAdCloseCall = true;
                            if (onRewardVerifyCall && onAdCloseCall) {
                                if (adVideoRewardListener != null) {
                                    // Caller callbacks are posted to the UI thread, because the
                                    // SDK callback thread is not known here.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adVideoRewardListener.onReward();
                                        }
                                    });
                                }
                            }
                            // onADClose is sent on every close, rewarded or not, and after the
                            // reward has been posted when there is one.
                            if (videoListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoListener.onADClose();
                                    }
                                });
                            }
                        }

                        //视频播放完毕
                        public void onVideoComplete() {
                        }

                        //视频播放失败
                        public void onVideoError() {
                            Log.e(TAG, "onVideoError: ");
                        }

                        /**
                         * 激励状态校验
                         * @param rewardItem 具体奖励项
                         */
                        public void onRewardVerify(RewardItem rewardItem) {
                            // Mirrors the close path, so a verify that arrives after close still
                            // pays exactly once.
                            onRewardVerifyCall = true;
                            if (onRewardVerifyCall && onAdCloseCall) {
                                if (adVideoRewardListener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adVideoRewardListener.onReward();
                                        }
                                    });
                                }
                            }
                        }

                        //视频播放跳过
                        public void onSkippedVideo() {
                            Log.e(TAG, "onSkippedVideo: ");
                        }

                    });

                    Log.e(TAG, "mttRewardAd.showRewardAd(activity) ");
                    mttRewardAd.showRewardAd(activity);
                }
            };
            task.execute();

        }
    }

    /**
     * Shows a fullscreen video ad. The caller's reward listener is not called from any of these
     * callbacks, so the caller is not told about close, completion or reward.
     */
    private class MyFullScreenVideoCache implements  AdVideoCache {
        GMFullVideoAd ttFullVideoAd;
        public MyFullScreenVideoCache(GMFullVideoAd ttFullVideoAd) {
            this.ttFullVideoAd = ttFullVideoAd;
        }

        @Override
        public void showVideo(Activity activity, final AdVideoRewardListener adVideoRewardListener) {
            ttFullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    Log.e(TAG, "onFullVideoAdShow: ");
                }

                @Override
                public void onFullVideoAdClick() {

                }

                @Override
                public void onFullVideoAdShowFail(AdError adError) {
                    Log.e(TAG, "onFullVideoAdShowFail: " + adError.message);
                }

                @Override
                public void onFullVideoAdClosed() {

                }


                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {
                    Log.e(TAG, "onVideoError: ");
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {

                }

                @Override
                public void onSkippedVideo() {
                    Log.e(TAG, "onSkippedVideo: ");
                }
            });
            // Shows the ad at once, with no readiness wait, because this wrapper was handed out at
            // load time rather than at cache time.
            ttFullVideoAd.showFullAd(activity);
        }
    }
}
