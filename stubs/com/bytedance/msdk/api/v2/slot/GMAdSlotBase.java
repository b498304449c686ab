// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// The request settings every slot type shares; each slot's Builder offers the setters.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdmobNativeAdOptions;

public class GMAdSlotBase {
    public int bannerSize, width, height, orientation, rewardAmount, adCount = 1, timeOut = 3000;
    public boolean allowShowCloseBtn, bidNotify, muted, useSurfaceView;
    public float volume;
    public String userID, rewardName;
    public GMAdSlotGDTOption gdtOption;
    public GMAdSlotBaiduOption baiduOption;
    public GMAdmobNativeAdOptions admobNativeAdOptions;

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        protected final S slot;

        protected Builder(S slot) {
            this.slot = slot;
        }

        public B setBannerSize(int size) { slot.bannerSize = size; return (B) this; }
        public B setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return (B) this; }
        public B setAllowShowCloseBtn(boolean allow) { slot.allowShowCloseBtn = allow; return (B) this; }
        public B setBidNotify(boolean notify) { slot.bidNotify = notify; return (B) this; }
        public B setMuted(boolean muted) { slot.muted = muted; return (B) this; }
        public B setVolume(float volume) { slot.volume = volume; return (B) this; }
        public B setUserID(String userID) { slot.userID = userID; return (B) this; }
        public B setRewardName(String name) { slot.rewardName = name; return (B) this; }
        public B setRewardAmount(int amount) { slot.rewardAmount = amount; return (B) this; }
        public B setOrientation(int orientation) { slot.orientation = orientation; return (B) this; }
        public B setUseSurfaceView(boolean use) { slot.useSurfaceView = use; return (B) this; }
        public B setAdCount(int count) { slot.adCount = count; return (B) this; }
        public B setTimeOut(int millis) { slot.timeOut = millis; return (B) this; }
        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) { slot.gdtOption = option; return (B) this; }
        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { slot.baiduOption = option; return (B) this; }
        public B setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) { slot.admobNativeAdOptions = options; return (B) this; }

        public S build() {
            return slot;
        }
    }
}
