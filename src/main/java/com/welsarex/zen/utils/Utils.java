package com.welsarex.zen.utils;

import android.content.Context;

import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.YHUtils;

public class Utils {

    /**
     * Whether the scene screens show a banner: always on Huawei channels, otherwise only when the
     * channel is in the config's "|"-separated reserve list "mainBannerChannels".
     */
    public static boolean shouldShowBanner(Context context) {
        if (YHUtils.isHuaweiChannel(context)) {
            return true;
        }
        AdConfig config = AdConfigManager.getInstance(context).getAdConfig();
        if (config == null || config.reserve == null) {
            return false;
        }
        return YHUtils.isChannelInList(context, (String) config.reserve.get("mainBannerChannels"));
    }
}
