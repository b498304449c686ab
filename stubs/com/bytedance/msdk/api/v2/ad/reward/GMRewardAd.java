// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// loadAd reports onRewardVideoAdLoad and onRewardVideoCached; showRewardAd plays a placeholder
// video (onRewardedAdShow) to its end (onVideoComplete, onRewardVerify with the slot's reward),
// and its close button reports onRewardedAdClosed. Closing before the end gives no reward.
// Callbacks come on the main thread.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import adstandin.AdScreen;

public class GMRewardAd extends GMBaseAd {
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdListener listener;
    private volatile boolean loaded, shown;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        AdScreen.post(() -> {
            loaded = true;
            logLoad("loaded");
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) return;
        shown = true;
        AdScreen.show(activity, adUnitId, AdScreen.VIDEO_MILLIS, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(slot.rewardName, slot.rewardAmount));
        }, () -> listener.onRewardedAdClosed());
        listener.onRewardedAdShow();
    }
}
