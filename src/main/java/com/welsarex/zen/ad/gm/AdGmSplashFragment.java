/*
 * Shows one splash ad inside a fragment and reports its end through the listener. onViewCreated
 * finds splash_container and, when a listener is set, fetchSplashAD creates a GMSplashAd wired to
 * mSplashAdListener and requests it. On success it shows the ad in that container and calls
 * listener.onADPresent. Every ending, whether it comes from the load callback, mSplashAdListener
 * or onResume, goes through goToMainActivity. The flags isBaiduSplashAd, baiduSplashAdClicked and
 * onPaused are shared between the ad callbacks and the lifecycle, and when all three are true,
 * onAdDismiss leaves the exit to onResume.
 */
package com.welsarex.zen.ad.gm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.ad.PxUtils;
import com.welsarex.zen.framework.R;

/**
 * Loads one splash ad into splash_container as soon as the view exists. It calls
 * listener.onDismiss after a skip, a dismiss, a failed load or a failed show, and removes itself
 * first. Build it with newInstance, because the empty constructor leaves gmId, gmSplash and
 * listener null; such a fragment loads nothing.
 */
public class AdGmSplashFragment extends Fragment {

    public static final String TAG = "@@@AdGmSplashFragment";
    /**
     * gmSplash is the slot id given to GMSplashAd; gmId is passed only to
     * PangleNetworkRequestInfo, together with gmSplash.
     */
    public String gmId;
    public String gmSplash;

    private ViewGroup splash_container;
    private GMSplashAd mSplash;
    private boolean mHasLoaded;
    public AdSplashListener listener;
    private boolean isBaiduSplashAd = false;//adn 为 Baidu 的处理
    /**
     * Set by a click on any ad, whatever its network; it has an effect only when isBaiduSplashAd
     * and onPaused are also true.
     */
    private boolean baiduSplashAdClicked = false;
    private boolean mForceGoMain;
    /**
     * Set at the first onPause and never cleared, so after one pause it stays true for the rest of
     * the fragment's life.
     */
    private boolean onPaused = false;

    public AdGmSplashFragment() {
        // Required empty public constructor
    }

    public static AdGmSplashFragment newInstance(String gmId, String gmSplash, AdSplashListener listener) {
        AdGmSplashFragment instance = new AdGmSplashFragment();
        instance.gmId = gmId;
        instance.gmSplash = gmSplash;
        instance.listener = listener;
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.splash_csj_ad, null);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: ");
        splash_container = view.findViewById(R.id.splash_container);
        // A fragment the system recreated has no ids or listener; the recreated activity shows a
        // new splash in its place.
        if (listener == null) return;
        //加载开屏广告
        fetchSplashAD(getActivity());
    }

    //load开屏广告
    private void fetchSplashAD(final Activity activity) {
        //step2:创建GMSplashAd对象
        mSplash = new GMSplashAd(activity, gmSplash); // 此处为开屏代码位id
        // The listener is attached before loadAd so that a show failure, skip or dismiss after
        // showAd reaches mSplashAdListener.
        mSplash.setAdSplashListener(mSplashAdListener);

        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(AdUtils.getScreenWidth(activity), AdUtils.getScreenHeight(activity)
                        - PxUtils.dpToPx(activity, 64))//根据广告平台选择的尺寸，传入同比例尺寸
                .setTimeOut(4000)
                .build();

        new PangleNetworkRequestInfo(gmId, gmSplash);
        Log.e(TAG, "fetchSplashAD loadAd: "+ gmSplash);
        // The slot built above asks for the full screen width, the screen height less 64 dp, and a
        // 4000 ms timeout.
        mSplash.loadAd(adSlot, null, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG, adError.message);
                mHasLoaded = true;
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                if (mSplash != null) {
                    Log.d(TAG, "ad load infos: " + mSplash.getAdLoadInfoList().toString());
                }
                // A failed load ends the splash at once, after logging; no ad is shown.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e(TAG, "开屏广告请求成功");
                Log.e(TAG, "adNetworkPlatformId: " + mSplash.getAdNetworkPlatformId() + "   adNetworkRitId：" + mSplash.getAdNetworkRitId() + "   preEcpm: " + mSplash.getPreEcpm());
                Log.e(TAG, "ad load infos: " + mSplash.getAdLoadInfoList());
                Log.e(TAG, "load splash ad success ");
                if (mSplash != null){
                    // splash_container was looked up in onViewCreated before this load began;
                    // onADPresent is reported right after showAd returns, not from onAdShow.
                    mSplash.showAd(splash_container);
                    listener.onADPresent();
                    // The platform id is read after showAd; a value of 6 sets the flag that lets
                    // onAdDismiss hand the exit to onResume.
                    isBaiduSplashAd = mSplash.getAdNetworkPlatformId() == 6;
                }
            }

            @Override
            public void onAdLoadTimeout() {

            }
        });
    }

    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdClicked() {
            baiduSplashAdClicked = true;
            Log.e(TAG, "onAdClicked");
        }

        @Override
        public void onAdShow() {
            Log.e(TAG, "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.e(TAG, "onAdShowFail: " + adError.message);
            goToMainActivity();
        }

        @Override
        public void onAdSkip() {
            Log.e(TAG, "onAdSkip");
            goToMainActivity();
        }

        @Override
        public void onAdDismiss() {
            Log.e(TAG, "onAdDismiss");
            // Only when all three hold does the dismiss return without exiting. For example,
            // isBaiduSplashAd true, a click and one onPause make this false, and the next onResume
            // calls goToMainActivity; if any one of them is false, the splash ends now.
            if (!isBaiduSplashAd || !onPaused || !baiduSplashAdClicked) {
                goToMainActivity();
            }
        }
    };


    @Override
    public void onResume() {
        // Checked before super.onResume; it runs on every resume while the three flags stay true,
        // since none of them is reset here.
        if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSplash stays null when no load started, as for a fragment without a listener.
        if (mSplash != null) {
            mSplash.destroy();
        }
    }

    private void goToMainActivity() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state. The commit is queued, so listener.onDismiss runs before the fragment is
        // actually removed. listener is set here, because this method is reached only after a
        // load, and a load starts only when a listener exists.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        listener.onDismiss();
    }
}
