// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
// loadAD reports onADLoad and onVideoCached; showAD plays a placeholder video (onADShow,
// onADExpose) to its end (onReward, onVideoComplete), and its close button reports onADClose.
// Closing before the end gives no reward. All callbacks come on the main thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdScreen;

public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded, shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdScreen.post(() -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showAD() {
        if (!isValid()) return;
        shown = true;
        AdScreen.show(activity, posId, AdScreen.VIDEO_MILLIS, () -> {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onVideoComplete();
        }, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
    }
}
