/*
 * Adapts the ad SDK to the app's AdProxy interface: it holds one placement id per ad kind, turns
 * each request into an SDK load, and forwards the SDK callbacks to the app's listeners. The
 * constructor initializes the SDK and reports success at once. Interstitials share a loaded flag
 * and a current-ad field, so a show call either consumes a received ad or starts a load that shows
 * the ad when it arrives. Rewarded videos reset two flags on each load and pay the reward only
 * after both the reward and close callbacks have arrived. Banners, native express ads, splash
 * fragments and full-screen videos are created anew on each call.
 */
package com.welsarex.zen.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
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
import com.welsarex.zen.ad.PxUtils;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.List;
import java.util.Map;

/**
 * @description： 广点通代理
 */
public class AdProxyGdt implements AdProxy {
    public static final String TAG = "AdProxyGdt@@@";
    private int loadCount;

    /**
     * Set to true when an interstitial is received and cleared by doShowInterstitial; while it is
     * true, doLoadInterstitial starts no new load.
     */
    private boolean mInterstitialAdLoadSuccess;
    private Context context;
    /**
     * gdtId is the app id passed to SDK init and to the splash fragment; the others are placement
     * ids that the load methods choose between.
     */
    private String gdtId, gdtInterstitial,gdtInterstitialBasic, gdtBanner, gdtSplash, gdtNative,
            gdtNativeSmall, gdtNativeMedium, gdtVideo,gdtFullscreenVideo;
    RewardVideoADListener rewardVideoADListener;
    RewardVideoAD rewardVideoAD;
    /**
     * Replaced on every loadRewardVideo. The listener callbacks read this field rather than a
     * captured instance, so they always see the newest cache.
     */
    MyRewardVideoCache rewardVideoCache;

    UnifiedInterstitialAD unifiedInterstitialAD;

    /**
     * Both are reset at the start of each rewarded load; whichever of the reward and close
     * callbacks arrives second sees both true and delivers the reward.
     */
    boolean onADCloseCall,onRewardCall;
    /**
     * Holds the most recently created banner; a banner's receive callback configures whatever view
     * this field holds at that moment.
     */
    UnifiedBannerView mBannerView;

    UnifiedInterstitialAD fullscreenVideoAD;

    public AdProxyGdt(Context context,
                      String gdtId, String gdtInterstitial, String gdtInterstitialBasic, String gdtBanner, String gdtSplash, String gdtNative,
                      String gdtNativeSmall, String gdtNativeMedium, String gdtVideo, String gdtFullscreenVideo,
                      AdProxyInitListener listener) {
        this.context = context;
        this.gdtId = gdtId;
        this.gdtInterstitial = gdtInterstitial;
        this.gdtInterstitialBasic = gdtInterstitialBasic;
        this.gdtBanner = gdtBanner;
        this.gdtSplash = gdtSplash;
        this.gdtNative = gdtNative;
        this.gdtNativeSmall = gdtNativeSmall;
        this.gdtNativeMedium = gdtNativeMedium;
        this.gdtVideo = gdtVideo;
        this.gdtFullscreenVideo = gdtFullscreenVideo;

        loadCount = YHUtils.getAppLoadCount(context, false);

        if (AdUtils.isDebug(context)) Log.d(TAG, "AdProxyGdt: DEBUG");
        GlobalSetting.setEnableCollectAppInstallStatus(true); // 允许SDK收集安装应用列表的权限
        GDTAdSdk.init(context, gdtId); // 初始化 SDK
        GlobalSetting.setChannel(1);//设置渠道号
        GlobalSetting.setEnableMediationTool(true); //启用聚合工具
        // setDataDirectorySuffix exists only from API 28. The main process is the one named after
        // the package, and it keeps the default WebView directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AdUtils.getProcessName(context);
            if (!context.getPackageName().equals(processName)) {
                //其它进程使用WebView前需要设置路径后缀，也就是上面的processName，否则会抛出异常。
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Success is reported synchronously, before the caller receives the new instance; this
        // constructor makes no failure callback.
        if (listener != null) listener.onInitSuccess();
    }

    @Override
    public void preLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        // Loads without showing; if a received interstitial is already waiting, the call does
        // nothing.
        doLoadInterstitial(activity, adInterstitialListener, false);
    }

    @Override
    public void showInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        // If an ad was already received, it is shown (or dropped if no longer valid); otherwise a
        // load starts with loadAndShow set, so the ad is shown as soon as it arrives.
        if (!doShowInterstitial(activity)) {
            doLoadInterstitial(activity, adInterstitialListener, true);
        }
    }

    /**
     * Creates a new interstitial, stores it in unifiedInterstitialAD and loads it. A load that is
     * still in flight does not block a new one, so the field always points at the newest request.
     */
    private void doLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener, boolean loadAndShow) {
        Log.e(TAG, "doLoadInterstitial: loadAndShow = " + loadAndShow + " mInterstitialAdLoadSuccess = " + mInterstitialAdLoadSuccess);
        if (mInterstitialAdLoadSuccess) {
            return;
        }
        UnifiedInterstitialMediaListener interstitialMediaListener = new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady(long l) {
                Log.d(TAG, "onVideoReady: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart: ");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete: ");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d(TAG, "onVideoError: " + adError);
            }

            @Override
            public void onVideoPageOpen() {
                Log.d(TAG, "onVideoPageOpen: ");
            }

            @Override
            public void onVideoPageClose() {
                Log.d(TAG, "onVideoPageClose: ");
            }
        };

        // Holds the ad this listener belongs to, set once it is created below.
        final UnifiedInterstitialAD[] listenerAd = new UnifiedInterstitialAD[1];
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                Log.i(TAG, "onADReceive");
                // doShowInterstitial shows whatever unifiedInterstitialAD holds, which is this ad
                // unless a later load has replaced it.
                mInterstitialAdLoadSuccess = true;
                if (loadAndShow) {
                    doShowInterstitial(activity);
                }
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "onVideoCached: ");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "AdError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                // The loaded flag stays false, so the next showInterstitial call starts another
                // load.
                if (adInterstitialListener != null) adInterstitialListener.onInterstitialLoadFail();
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // This listener's own ad is destroyed on close, and cleared unless a newer ad
                // is already loading in its place.
                if (listenerAd[0] != null) {
                    listenerAd[0].destroy();
                    if (unifiedInterstitialAD == listenerAd[0]) unifiedInterstitialAD = null;
                }
                if (adInterstitialListener != null) adInterstitialListener.onClosed();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        };

        // Placement choice: with base ads enabled, the first getBaseAdCount() shows use the basic
        // placement, and after that randomUseFullAd picks between full and basic on each load. For
        // example, with a base count of 3, show counts 0, 1 and 2 take the else branch and use
        // basic; from 3 on the choice is random.
        String posId = null;
        ShowCurrentAdHelper instance = ShowCurrentAdHelper.getInstance(activity, null);
        if (YHUtils.usingBaseAd(context)) {
            if (ShowCurrentAdHelper.getShowInterstitialCount() > instance.getBaseAdCount() - 1) {
                if (instance.randomUseFullAd()) {
                    posId = gdtInterstitial;
                    if (AdUtils.isDebug(context)) Log.e(TAG, "random use gdtInterstitial : " + posId);
                } else {
                    posId = gdtInterstitialBasic;
                    if (AdUtils.isDebug(context)) Log.e(TAG, "random use gdtInterstitialBasic : " + posId);
                }
            } else {
                posId = gdtInterstitialBasic;
                Log.e(TAG, "use gdtInterstitialBasic : " + posId);
            }
        }

        // Covers both the case where base ads are off and the case where the chosen basic id is
        // empty; either way the full interstitial placement is used.
        if (TextUtils.isEmpty(posId)) {
            posId = gdtInterstitial;
            Log.e(TAG, "posId isEmpty, use gdtInterstitial : " + posId);
        }
        // 创建插屏广告并开始加载
        unifiedInterstitialAD = listenerAd[0] = new UnifiedInterstitialAD(activity, posId, adListener);
        unifiedInterstitialAD.loadAD();

    }

    /**
     * 展示已加载的插屏广告
     *
     * @return 是否已有加载成功的广告
     */
    private boolean doShowInterstitial(Activity activity) {
        Log.e(TAG, "doLoadInterstitial:  mInterstitialAdLoadSuccess = " + mInterstitialAdLoadSuccess);
        // Returns true whenever a received ad was pending, even if it has since become invalid and
        // is skipped. Because the flag is cleared either way, an invalid ad is dropped and
        // showInterstitial starts no replacement load in that call.
        if (mInterstitialAdLoadSuccess) {
            if (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()) {
                Log.e(TAG, "onADReceive eCPMLevel = " + unifiedInterstitialAD.getECPMLevel() + ", ECPM: " + unifiedInterstitialAD.getECPM() + ", videoduration=" + unifiedInterstitialAD.getVideoDuration() + ", " + "testExtraInfo:" + unifiedInterstitialAD.getExtraInfo().get("mp") + ", request_id:" + unifiedInterstitialAD.getExtraInfo().get("request_id"));
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    unifiedInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }
                unifiedInterstitialAD.show(activity);
                // This count drives the basic-or-full placement choice in doLoadInterstitial.
                ShowCurrentAdHelper.showInterstitialCountInc();
            }
            mInterstitialAdLoadSuccess = false;
            return true;
        }
        return false;
    }

    /**
     * Starts videos muted and caps their length at 30 seconds; loadFullscreenVideo applies this
     * between construction and loading.
     */
    private void setVideoOption(UnifiedInterstitialAD unifiedInterstitialAD, Context context) {
        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder()
                .setAutoPlayMuted(true);
        unifiedInterstitialAD.setVideoOption(videoOptionBuilder.build());

        unifiedInterstitialAD.setMaxVideoDuration(30); // 设置最大视频时长，单位秒

    }

    @Override
    public void showBanner(Activity activity, ViewGroup bannerContainer, AdBannerListener bannerListener) {
        showBannerV2(activity, bannerContainer, bannerListener);
    }

    /**
     * Each call builds a new banner view, adds it to adContainer and starts loading. Earlier
     * children of the container are not removed here.
     */
    public void showBannerV2(Activity activity, ViewGroup adContainer, AdBannerListener adBannerListener) {
        Log.d(TAG, "showBanner V2: " + gdtBanner);
        UnifiedBannerADListener bannerADListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "AdError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                if (adBannerListener != null) adBannerListener.onBannerLoadFail();
            }

            @Override
            public void onADReceive() {
                // The white background is applied only once an ad arrives, so a slot that fails to
                // load keeps its own background.
                adContainer.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    if (mBannerView != null) {
                        mBannerView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
                if (adBannerListener != null) adBannerListener.onBannerLoaded();
            }

            @Override
            public void onADClosed() {
                // destroyBanner destroys the banner and clears the whole container before the app
                // is told of the close.
                destroyBanner(activity, adContainer);
                if (adBannerListener != null) adBannerListener.onClosed();
            }


            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADExposure() {

            }
        };
        mBannerView = new UnifiedBannerView(activity, gdtBanner, bannerADListener);
        // 每次请求广告轮训时长
        mBannerView.setRefresh(30);
        // The view is added before loadAD, with a fixed size from getUnifiedBannerLayoutParams.
        adContainer.addView(mBannerView, getUnifiedBannerLayoutParams(activity));
        mBannerView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.e(TAG, "onComplainSuccess: ");
            }
        });
        mBannerView.loadAD();

    }
    //获取bannerView的layoutParams
    private ViewGroup.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner is 320 dp wide with a 6.4:1 aspect ratio, which gives 320x50 dp. For example,
        // if dpToPx returns 960 px, the height is Math.round(150.0f) = 150 px.
        int width = PxUtils.dpToPx( activity, 320);
        return new ViewGroup.LayoutParams(width, Math.round(width / 6.4f));
    }

    @Override
    public void showSplash(AppCompatActivity activity, FrameLayout container, AdSplashListener listener) {
        Log.d(TAG, "gdt showSplash: " + container);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container must have a view id, since replace places the fragment by that id. The
        // commit is asynchronous, so the fragment attaches once the transaction runs.
        AdGdtSplashFragment fragment = AdGdtSplashFragment.newInstance(gdtId, gdtSplash, listener);
        transaction.replace(container.getId(), fragment);
        transaction.commit();
    }

    @Override
    public void destroyBanner(Activity activity, ViewGroup bannerContainer) {
        Log.d(TAG, "destroyBanner: ");
        // A null or empty container is left alone. Only the first child is destroyed as a banner,
        // but every child is removed.
        if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
            View childAt = bannerContainer.getChildAt(0);
            if (childAt != null && childAt instanceof UnifiedBannerView) {
                ((UnifiedBannerView) childAt).destroy();
            }
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public void loadNative(Activity activity, int type, int width, int height, AdNativeListener listener) {
        // Type 1 selects the small placement and type 2 the medium one; any other value uses the
        // default native placement.
        String posId = gdtNative;
        if (type == 1) posId = gdtNativeSmall;
        else if (type == 2) posId = gdtNativeMedium;
        doLoadNative(activity, width, height, listener, posId);
    }

    public void doLoadNative(Activity activity, int width, int height, AdNativeListener listener, String posId) {
        Log.e(TAG, "doLoadNative: posId " + posId);
        // Start time of the whole load-and-render sequence; onRenderSuccess reports the elapsed
        // time as the load cost.
        long start = System.currentTimeMillis();
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "loadNative onNoAD: " + adError.getErrorMsg());
                if (listener != null) listener.onNativeLoadFail();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.d(TAG, "loadNative onADLoaded: ");
                // Only the first view is rendered. The app listener hears of success only in
                // onRenderSuccess, and an empty list reaches neither success nor failure.
                if (list.size() > 0) {
                    NativeExpressADView adView = list.get(0);
                    adView.render();  //渲染模板广告
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        adView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "loadNative onRenderFail: ");
                if (listener != null) listener.onNativeLoadFail();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "loadNative onRenderSuccess: ");
                long cost = System.currentTimeMillis() - start;
                Log.d(TAG, "load: cost " + cost);
                nativeExpressADView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                // The rendered view is wrapped for the app, and the cost in milliseconds is passed
                // along with a null second argument.
                if (listener != null) listener.onFetched(new MyNativeRender(nativeExpressADView),null,cost);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "loadNative onADExposure: ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d(TAG, "loadNative onADClicked: ");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (listener != null) listener.onClosed();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        };

        // A zero width becomes MATCH_PARENT and a zero height becomes WRAP_CONTENT. For example,
        // (0, 0) is passed to ADSize as (-1, -2), while (300, 0) becomes (300, -2).
        int nwidth = width;
        int nheight = height;
        if (width == 0) nwidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (height == 0) nheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        ADSize adSize = new ADSize(nwidth, nheight);

        NativeExpressAD adManager = new NativeExpressAD(activity, adSize, posId, adListener);

        //加载广告，参数为要拉取的广告总数
        adManager.loadAD(1);
    }


    /**
     * Hands the already-rendered express view to the app; render() has nothing to do because the
     * SDK finished rendering before onFetched.
     */
    private class MyNativeRender implements AdRender {
        NativeExpressADView view;

        public MyNativeRender(NativeExpressADView view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void render() {

        }
    }

    @Override
    public void preLoadVideo(Activity activity) {
    }

    @Override
    public void loadVideo(Activity activity, AdVideoListener adVideoListener) {
        // Ordinary video requests are served by the rewarded video path.
        loadRewardVideo(activity, adVideoListener);
    }
    /**
     * 加载全屏视频插屏，加载成功后立即展示
     */
    @Override
    public void loadFullscreenVideo(Activity activity, AdVideoListener adVideoListener) {
        Log.e(TAG, "loadFullscreenVideo: ");
        // Each call replaces fullscreenVideoAD. None of these callbacks reach adVideoListener, and
        // load failures are only logged.
        fullscreenVideoAD = new UnifiedInterstitialAD(activity, gdtFullscreenVideo, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.e(TAG, "loadFullscreenVideo onADReceive: ");
                if (fullscreenVideoAD != null) {
                    fullscreenVideoAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long l) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            Log.e(TAG, "showFullScreenAD onVideoError: " + adError.getErrorMsg() + " " + adError.getErrorCode());
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                    // The media listener is attached before showing, and it logs only video
                    // errors.
                    fullscreenVideoAD.showFullScreenAD(activity);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                Log.e(TAG, "loadFullscreenVideo onADOpened: ");
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                Log.e(TAG, "loadFullscreenVideo onADClicked: ");
            }

            @Override
            public void onADLeftApplication() {
                Log.e(TAG, "loadFullscreenVideo onADLeftApplication: ");
            }

            @Override
            public void onADClosed() {
                Log.e(TAG, "loadFullscreenVideo onADClosed: ");
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
        // The video options are applied after construction and before the full-screen load begins.
        setVideoOption(fullscreenVideoAD,activity);
        fullscreenVideoAD.loadFullScreenAD();
    }

    /**
     * Starts a new rewarded video and replaces rewardVideoAD, its listener and rewardVideoCache.
     * The app receives the cache through onLoaded once the video is cached, then calls showVideo,
     * which records the reward listener.
     */
    public void loadRewardVideo(Activity activity, AdVideoListener adVideoListener) {
        Log.e(TAG, "loadRewardVideo: ");
        // 每个新的激励视频重新等待奖励和关闭两个回调
        onRewardCall = false;
        onADCloseCall = false;
        rewardVideoADListener = new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                Log.d(TAG, "rewardVideo onADLoad: ");
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "rewardVideo onVideoCached: ");
                // Passes the current rewardVideoCache field, which is the cache created for the
                // newest load.
                if (adVideoListener != null) adVideoListener.onLoaded(rewardVideoCache);
            }

            @Override
            public void onADShow() {
                Log.d(TAG, "rewardVideo onADShow: ");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.d(TAG, "rewardVideo onReward: ");
                onRewardCall = true;
                // The reward is delivered on the UI thread only once close has also arrived, and
                // only if showVideo supplied a listener. For example, if the reward comes before
                // the close, this test fails on onADCloseCall, and onADClose delivers the reward
                // later.
                if (onRewardCall && onADCloseCall&& rewardVideoCache.getVideoRewardListener() != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoCache.getVideoRewardListener().onReward();
                        }
                    });
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "rewardVideo onVideoComplete: ");
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "rewardVideo onADClose: ");
                onADCloseCall = true;
                // This is the same test as in onReward. It runs before adVideoListener hears of
                // the close, because that may load the next video, which resets both flags and
                // replaces rewardVideoCache.
                if (onRewardCall && onADCloseCall&& rewardVideoCache.getVideoRewardListener() != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoCache.getVideoRewardListener().onReward();
                        }
                    });
                }
                // This runnable is posted after the reward runnable, so the app sees onReward
                // before onADClose whether or not the callback is already on the UI thread.
                if (adVideoListener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adVideoListener.onADClose();
                        }
                    });
                }
            }


            @Override
            public void onError(AdError adError) {
                // Errors are only logged; adVideoListener is not told of them.
                Log.d(TAG, "rewardVideo onError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
            }
        };
        rewardVideoAD = new RewardVideoAD(activity, gdtVideo, rewardVideoADListener);
        rewardVideoCache = new MyRewardVideoCache(rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * The handle given to the app on caching: it shows the ad and keeps the reward listener
     * supplied at show time, which the outer callbacks read through the rewardVideoCache field.
     */
    private class MyRewardVideoCache implements AdVideoCache {
        RewardVideoAD rewardVideoAD;

        AdVideoRewardListener videoRewardListener;

        public MyRewardVideoCache(RewardVideoAD rewardVideoAD) {
            this.rewardVideoAD = rewardVideoAD;
        }

        @Override
        public void showVideo(Activity activity, AdVideoRewardListener adVideoRewardListener) {
            boolean hasShown = rewardVideoAD.hasShown();
            Log.d(TAG, "rewardVideoAD.hasShown: " + hasShown);
            // The listener is stored before the validity check, so the reward callbacks can find
            // it as soon as showAD runs.
            videoRewardListener = adVideoRewardListener;
            if (rewardVideoAD != null && rewardVideoAD.isValid()) {
                rewardVideoAD.showAD();
            }
        }

        public AdVideoRewardListener getVideoRewardListener() {
            return videoRewardListener;
        }
    }
}
