package com.welsarex.zen.ad;

/**
 * Called once a rewarded video has been watched and closed.
 */
public interface AdVideoRewardListener {
    void onReward();
}
