package com.welsarex.zen.ad;

import android.app.Activity;

/**
 * A loaded video ad, shown on demand. The listener hears of the reward.
 */
public interface AdVideoCache {
    void showVideo(Activity activity, AdVideoRewardListener adVideoRewardListener);
}
