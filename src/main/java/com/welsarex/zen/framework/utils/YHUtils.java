package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;

import java.util.Map;

/**
 * The app's own rules: load count, channel switches from the ad config, reserve values, privacy
 * consent and the pro (advance) state, plus small view and intent helpers.
 */
public class YHUtils {
    public static final String APP_LOAD_COUNT = "APP_LOAD_COUNT";
    public static final String AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_POLICY";
    /** The pro state; nothing in the app sets it. */
    public static final String IS_ADVANCE_APP = "IS_ADVANCE_APP";
    /** Manifest meta-data holding the base URL of the ad config server. */
    public static final String AD_CONFIG_BASE_URL = "AD_CONFIG_BASE_URL";
    public static final String CHANNEL_META = "UMENG_CHANNEL";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * How many times the app was started; inc counts this start first.
     */
    public static int getAppLoadCount(Context context, boolean inc) {
        SharedPreferences sp = prefs(context);
        int count = sp.getInt(APP_LOAD_COUNT, 0);
        if (inc) {
            sp.edit().putInt(APP_LOAD_COUNT, ++count).commit();
        }
        return count;
    }

    public static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel(Context context) {
        Object channel = getMetaData(context, CHANNEL_META);
        return channel == null ? null : channel.toString();
    }

    public static boolean isHuaweiChannel(Context context) {
        String channel = getChannel(context);
        return channel != null && channel.toLowerCase().contains("huawei");
    }

    /**
     * Whether this app's channel is in a "|"-separated list, compared trimmed and lower-cased.
     */
    public static boolean isChannelInList(Context context, String channels) {
        String channel = getChannel(context);
        if (channel == null || channels == null) return false;
        for (String c : channels.split("\\|")) {
            if (c.trim().equalsIgnoreCase(channel.trim())) return true;
        }
        return false;
    }

    /**
     * Whether any ad network is switched on for this channel.
     */
    public static boolean isCurrentChannelOpened(Context context) {
        return isCurrentChannelOpened(context, AdConfig.AD_GM) || isCurrentChannelOpened(context, AdConfig.AD_GDT)
                || isCurrentChannelOpened(context, AdConfig.AD_CSJ) || isCurrentChannelOpened(context, AdConfig.AD_OPPO)
                || isCurrentChannelOpened(context, AdConfig.AD_MOMOYU);
    }

    /**
     * code is an ad type (AdConfig.BANNER to FULLSCREEN_VIDEO) or a network (AdConfig.AD_*); it is
     * open when this channel is in the config's matching *EnableChannels list.
     */
    public static boolean isCurrentChannelOpened(Context context, int code) {
        AdConfig c = AdConfigManager.getInstance(context).getAdConfig();
        if (c == null) return false;
        String channels;
        switch (code) {
            case AdConfig.BANNER: channels = c.bannerEnableChannels; break;
            case AdConfig.INTERSTITIAL: channels = c.interstitialEnableChannels; break;
            case AdConfig.SPLASH: channels = c.splashEnableChannels; break;
            case AdConfig.NATIVE: channels = c.nativeEnableChannels; break;
            case AdConfig.VIDEO: channels = c.videoEnableChannels; break;
            case AdConfig.FULLSCREEN_VIDEO: channels = c.fullscreenVideoEnableChannels; break;
            case AdConfig.AD_GM: channels = c.adGmEnableChannels; break;
            case AdConfig.AD_GDT: channels = c.adGdtEnableChannels; break;
            case AdConfig.AD_CSJ: channels = c.adCsjEnableChannels; break;
            case AdConfig.AD_OPPO: channels = c.adOppoEnableChannels; break;
            case AdConfig.AD_MOMOYU: channels = c.adMomoyuEnableChannels; break;
            default: return false;
        }
        return isChannelInList(context, channels);
    }

    /**
     * A value from the config's reserve map. The map under this channel's name is looked in first,
     * then the top level; in each, the map under key (if any) comes before the plain name. The
     * value is converted to def's type; without a config or value, def is returned.
     */
    public static <T> T getUmengChannelReserveValue(Context context, String key, String name, T def) {
        AdConfig c = AdConfigManager.getInstance(context).getAdConfig();
        if (c == null || c.reserve == null) return def;
        Object value = null;
        for (Object scope : new Object[]{c.reserve.get(getChannel(context)), c.reserve}) {
            if (!(scope instanceof Map)) continue;
            Object keyed = TextUtils.isEmpty(key) ? null : ((Map) scope).get(key);
            if (keyed instanceof Map) value = ((Map) keyed).get(name);
            if (value == null) value = ((Map) scope).get(name);
            if (value != null) break;
        }
        if (value == null) return def;
        try {
            Object converted;
            if (def instanceof Integer) converted = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
            else if (def instanceof Float) converted = value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
            else if (def instanceof Boolean) converted = value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
            else if (def instanceof String) converted = value.toString();
            else converted = value;
            return (T) converted;
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getUmengChannelReserveValue(Context context, String name, int def) {
        return getUmengChannelReserveValue(context, null, name, def);
    }

    /**
     * The pro state stored in the preferences. Nothing in the app grants it.
     */
    public static boolean isAdvanceApp(Context context) {
        return prefs(context).getBoolean(IS_ADVANCE_APP, false);
    }

    public static void hideAllAd() {
        AdProxyManager.setShouldShowBanner(false);
        AdProxyManager.setShouldShowInterstitial(false);
        AdProxyManager.setShouldShowSplash(false);
        AdProxyManager.setShouldShowNative(false);
        AdProxyManager.setShouldShowVideo(false);
        AdProxyManager.setShouldShowFullscreenVideo(false);
    }

    /** Reserve "usingBaseAd": the first interstitials come from the basic unit. */
    public static boolean usingBaseAd(Context context) {
        return getUmengChannelReserveValue(context, null, "usingBaseAd", false);
    }

    /** Reserve "workingTimeNoAds": no ads in working time. */
    public static boolean isWorkingTimeNoAds(Context context) {
        return getUmengChannelReserveValue(context, null, "workingTimeNoAds", false);
    }

    /** Reserve "supportPay": payment is offered unless the config turns it off. */
    public static boolean isSupportPay(Context context) {
        return getUmengChannelReserveValue(context, null, "supportPay", true);
    }

    /** Reserve "needUnlock": locked presets need unlocking unless the config turns it off. */
    public static boolean isNeedUnlock(Context context) {
        return getUmengChannelReserveValue(context, null, "needUnlock", true);
    }

    public static boolean isDebug(Context context) {
        return AdUtils.isDebug(context);
    }

    public static boolean isLOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The config server's base URL, from the AD_CONFIG_BASE_URL meta-data, without a trailing "/".
     * The config file name (package name plus version) is appended by the caller.
     */
    public static String createAliyunBaseURL(String packageName) {
        Object base = getMetaData(YHApplication.getContext(), AD_CONFIG_BASE_URL);
        String url = base == null ? "" : base.toString();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Runs the listener once, at the next global layout of the view.
     */
    public static void onGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }

    public static SharedPreferences getMultiProcessSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_multi_process", Context.MODE_MULTI_PROCESS);
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }

    public static void startWebView(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Feedback goes through the app's store page.
     */
    public static void vivoFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the user what to switch on, then opens this app's system settings page.
     */
    public static void startApplicationDetailsSettings(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Runs agree at once when the user agreed before. Otherwise asks: styleType 1 names the user
     * agreement and the privacy policy, 2 only the user agreement, 3 only the privacy policy.
     * Agreeing is stored; declining runs disagree and asks again next time.
     */
    public static void checkAgreePrivacyPolicy(final Activity activity, String appName, String userAgreementUrl,
                                               String privacyPolicyUrl, int styleType, final Runnable agree, final Runnable disagree) {
        if (prefs(activity).getBoolean(AGREE_PRIVACY_POLICY, false)) {
            agree.run();
            return;
        }
        String user = "<a href=\"" + userAgreementUrl + "\">《用户协议》</a>";
        String privacy = "<a href=\"" + privacyPolicyUrl + "\">《隐私政策》</a>";
        String docs = styleType == 2 ? user : styleType == 3 ? privacy : user + "和" + privacy;
        String message = "欢迎使用" + appName + "！我们依据相关法律保护您的个人信息，请您阅读并同意" + docs + "后开始使用。";
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    prefs(activity).edit().putBoolean(AGREE_PRIVACY_POLICY, true).commit();
                    agree.run();
                })
                .setNegativeButton("不同意", (d, which) -> disagree.run())
                .show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
