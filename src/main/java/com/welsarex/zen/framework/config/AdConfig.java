/*
 * Data holder that fastjson fills, field by field, from the cached or downloaded JSON in
 * AdConfigManager. Its string fields carry per-network app and slot IDs plus the raw per-type and
 * per-network enable strings. Its integer constants name ad networks and ad types, which callers
 * pass to YHUtils.isCurrentChannelOpened. YHApplication.initAD reads the ID fields to build
 * proxies, and toString serves the log lines.
 */
package com.welsarex.zen.framework.config;

import java.util.Map;

/**
 * Fields have no defaults, so any key missing from the JSON stays null, and initAD passes such
 * nulls straight to the proxy factories.
 */
public class AdConfig {
    //服务器返回的广告配置字段
    public String gmId; //GroMore 应用ID
    public String gmName; //GroMore 应用名称
    public String gmInterstitial; //中插广告位置Id
    public String gmInterstitialFull; //插屏（全屏）广告位置Id
    public String gmInterstitialFullBasic; //插屏（全屏）广告备用位置Id
    public String gmBanner; //Banner 广告位置Id
    public String gmSplash; //开屏广告位置Id
    public String gmVideo; //激励视频广告位置Id
    public String gmFullscreenVideo; //全屏视频广告位置Id
    public String gmNative; //超大小类型Native广告位置Id
    public String gmNativeSmall; //小类型Native广告
    public String gmNativeMedium; //中类型Native广告

    public String gdtId; //广点通应用ID
    public String gdtInterstitial; //插屏广告位置Id（GDT弹窗）
    public String gdtInterstitialBasic; //插屏广告位置Id （基础版）
    public String gdtBanner; //横幅广告位置Id
    public String gdtSplash; //开屏广告位置Id
    public String gdtNative; //超大横版原生广告位置Id
    public String gdtNativeSmall; //小横版原生广告位置Id
    public String gdtNativeMedium; //中横版原生广告位置Id
    public String gdtVideo; //视频（激励视频）广告位置Id
    public String gdtFullscreenVideo; //全屏视频广告位置Id

    public String csjId; //穿山甲应用id
    public String csjInterstitial; //插屏广告位置Id
    public String csjBanner; //Banner广告位置Id
    public String csjSplash; //开屏广告位置Id
    public String csjVideo; //视频广告位置Id
    public String csjFullscreenVideo; //全屏视频广告位置Id
    public String csjNative; //原生广告位置Id

    public String oppoId; //OPPO应用id
    public String oppoInterstitial; //插屏广告位置Id
    public String oppoBanner; //Banner广告位置Id
    public String oppoSplash; //开屏广告位置Id
    public String oppoNative; //原生广告位置Id

    /**
     * Set to true by AdConfigManager.getFromLocal after parsing the cached file. A config parsed
     * from a fresh download keeps false unless the JSON itself has this key.
     */
    public boolean isLocal; //是否来自本地缓存的配置

    //广告渠道号
    public static final int AD_GM=10;
    public static final int AD_GDT=12;
    public static final int AD_CSJ=18;
    public static final int AD_OPPO=17;
    public static final int AD_MOMOYU=20;

    //广告开关
    public String interstitialEnableChannels; //插屏广告
    public String bannerEnableChannels; //Banner 广告
    public String splashEnableChannels; //开屏广告
    public String nativeEnableChannels; //原生（超大）广告
    public String videoEnableChannels; //视频（激励视频）广告
    public String fullscreenVideoEnableChannels; //全屏视频广告

    //广告类型
    public static final int BANNER =0;
    public static final int INTERSTITIAL =1;
    public static final int SPLASH =2;
    public static final int NATIVE =3;
    public static final int VIDEO =4;
    public static final int FULLSCREEN_VIDEO =5;

    /**
     * Lies outside both the type range and the channel range above.
     */
    public static final int DOWNLOAD_POPUP=100;//下载弹窗的渠道号

    //全局开关
    public String adGmEnableChannels; //GM 广告渠道总开关
    public String adGdtEnableChannels; //GDT 广告渠道总开关
    public String adCsjEnableChannels; //Csj 广告渠道总开关
    public String adOppoEnableChannels; //Oppo 广告渠道总开关
    public String adMomoyuEnableChannels; //Momoyu 广告渠道总开关

    //版权信息
    public String copyright;

    public String shareLink;//分享链接

    /**
     * Declared as a raw Map, so fastjson can place any JSON object found under this key here.
     */
    public Map reserve; // 备用Map字段

    @Override
    public String toString() {
        // The output starts with "AdConfig{, " because the first appended piece begins with a
        // comma. It leaves out the csj and oppo IDs, the Momoyu switch, shareLink and isLocal, so
        // logs do not show those values.
        return "AdConfig{" +
                ", gmId='" + gmId + '\'' +
                ", gmName='" + gmName + '\'' +
                ", gmInterstitial='" + gmInterstitial + '\'' +
                ", gmInterstitialFull='" + gmInterstitialFull + '\'' +
                ", gmInterstitialFullBasic='" + gmInterstitialFullBasic + '\'' +
                ", gmBanner='" + gmBanner + '\'' +
                ", gmSplash='" + gmSplash + '\'' +
                ", gmVideo='" + gmVideo + '\'' +
                ", gmFullscreenVideo='" + gmFullscreenVideo + '\'' +
                ", gmNative='" + gmNative + '\'' +
                ", gmNativeSmall='" + gmNativeSmall + '\'' +
                ", gmNativeMedium='" + gmNativeMedium + '\'' +
                ", gdtId='" + gdtId + '\'' +
                ", gdtInterstitial='" + gdtInterstitial + '\'' +
                ", gdtInterstitialBasic='" + gdtInterstitialBasic + '\'' +
                ", gdtBanner='" + gdtBanner + '\'' +
                ", gdtSplash='" + gdtSplash + '\'' +
                ", gdtVideo='" + gdtVideo + '\'' +
                ", gdtFullscreenVideo='" + gdtFullscreenVideo + '\'' +
                ", gdtNative='" + gdtNative + '\'' +
                ", gdtNativeSmall='" + gdtNativeSmall + '\'' +
                ", gdtNativeMedium='" + gdtNativeMedium + '\'' +
                ", interstitialEnableChannels='" + interstitialEnableChannels + '\'' +
                ", bannerEnableChannels='" + bannerEnableChannels + '\'' +
                ", splashEnableChannels='" + splashEnableChannels + '\'' +
                ", nativeEnableChannels='" + nativeEnableChannels + '\'' +
                ", videoEnableChannels='" + videoEnableChannels + '\'' +
                ", fullscreenVideoEnableChannels='" + fullscreenVideoEnableChannels + '\'' +
                ", adGmEnableChannels='" + adGmEnableChannels + '\'' +
                ", adGdtEnableChannels='" + adGdtEnableChannels + '\'' +
                ", adCsjEnableChannels='" + adCsjEnableChannels + '\'' +
                ", adOppoEnableChannels='" + adOppoEnableChannels + '\'' +

                ", copyright='" + copyright + '\'' +

                ", reserve=" + reserve +
                '}';
    }
}
