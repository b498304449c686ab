/*
 * Application base class that stores a static context when the app is created, loads the ad
 * configuration on a two-thread pool, and then creates the ad-network proxies enabled for the
 * current channel. It also loads native libraries, falling back to extracting the .so from the
 * installed APK. loadAdConfig hands a callback to AdConfigManager, and each time that callback
 * fires, initAD is posted to the pool. initAD rereads the config, creates the proxies and sets
 * each ad type's show flag through setAdShouldShow. getContext, loadLibrary's fallback and the ad
 * methods all read the static context, so onCreate must have run first.
 */
package com.welsarex.zen.framework.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welsarex.zen.ad.AdProxyInitListener;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigLoadCallback;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class YHApplication extends Application {
    // 广告初始化超时（毫秒）
    public static final long INIT_TIMEOUT = 5L * 1000;
    // 工作时间检查超时（毫秒）
    public static final long WORKING_TIME_CHECK_TIMEOUT = 1L * 1000;
    // 本次应用启动时是否为工作时间
    private static boolean isWorkingTime;
    /**
     * Assigned in onCreate and null before it; every static and instance path that touches the
     * context depends on that order.
     */
    private static Context context;

    /**
     * Maps library names to true once System.loadLibrary or System.load succeeded. Names whose
     * loads failed never get a true entry, so a later call tries again.
     */
    static HashMap<String, Boolean> isLibraryLoadedMap = new HashMap<String, Boolean>();

    /**
     * Runs the config-load task and every initAD task posted from the config callback, keeping
     * both off the caller's thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);
    private AtomicBoolean holidayAPIRequest = new AtomicBoolean(false);
    private AtomicBoolean isGameTime = new AtomicBoolean(false);
    /**
     * Set to true by a proxy's onInitSuccess or directly in initAD; read only through hasInitAD.
     */
    private AtomicBoolean initAD = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        if (isExitOnFinish()) YHUtils.getAppLoadCount(this, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getContext() {
        return context;
    }

    public boolean getHolidayAPIRequest() {
        return holidayAPIRequest.get();
    }

    public boolean isGameTime() {
        return isGameTime.get();
    }

    public boolean isWorkingTime() {
        return isWorkingTime;
    }

    public boolean isWorkingTimeNoAds() {
        return isWorkingTime && YHUtils.isWorkingTimeNoAds(this);
    }

    /**
     * The callback can fire more than once: once with the cached config and again after a server
     * fetch attempt. Each firing posts a new initAD run. The delivered adConfig argument is not
     * passed on, because initAD reads the manager's current config itself.
     */
    public void loadAdConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
                adConfigManager.loadAdConfig(new AdConfigLoadCallback() {
                    @Override
                    public void onAdConfigLoaded(final AdConfig adConfig) {
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                initAD();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Pushes each ad type's switch into AdProxyManager only when a config is loaded. The
     * YHUtils.isAdvanceApp check runs either way, and its hideAllAd call comes after the setters.
     */
    public void setAdShouldShow() {
        if (AdConfigManager.getInstance(context).getAdConfig() != null) {
            AdProxyManager.setShouldShowBanner(YHUtils.isCurrentChannelOpened(context, AdConfig.BANNER));
            AdProxyManager.setShouldShowInterstitial(YHUtils.isCurrentChannelOpened(context, AdConfig.INTERSTITIAL));
            AdProxyManager.setShouldShowSplash(YHUtils.isCurrentChannelOpened(context, AdConfig.SPLASH));
            AdProxyManager.setShouldShowNative(YHUtils.isCurrentChannelOpened(context, AdConfig.NATIVE));
            AdProxyManager.setShouldShowVideo(YHUtils.isCurrentChannelOpened(context, AdConfig.VIDEO));
            AdProxyManager.setShouldShowFullscreenVideo(YHUtils.isCurrentChannelOpened(context, AdConfig.FULLSCREEN_VIDEO));
        }
        if (YHUtils.isAdvanceApp(context)) {
            YHUtils.hideAllAd();
        }
    }

    /**
     * Returns without effect while no config is loaded. Each network proxy is created only if its
     * channel is open. Only the GroMore and GDT proxies receive initListener, so only those two
     * can set initAD through a success callback.
     */
    public void initAD() {
        AdConfig adConfig = AdConfigManager.getInstance(context).getAdConfig();
        if (adConfig != null) {
            AdProxyInitListener initListener = new AdProxyInitListener() {
                @Override
                public void onInitSuccess() {
                    initAD.set(true);
                }
            };

            if (YHUtils.isCurrentChannelOpened(context, AdConfig.AD_MOMOYU)) {
                AdProxyManager.createMomoyuProxy(context);
            }
            if (YHUtils.isCurrentChannelOpened(context, AdConfig.AD_GM)) {
                AdProxyManager.createGroMoreProxy(context, adConfig.gmId, adConfig.gmName,
                        adConfig.gmInterstitial, adConfig.gmInterstitialFull, adConfig.gmInterstitialFullBasic,
                        adConfig.gmBanner,
                        adConfig.gmSplash,
                        adConfig.gmNative, adConfig.gmNativeSmall, adConfig.gmNativeMedium,
                        adConfig.gmVideo, adConfig.gmFullscreenVideo,
                        initListener);
            }
            if (YHUtils.isCurrentChannelOpened(context, AdConfig.AD_OPPO)) {
                AdProxyManager.createOppoProxy(context, adConfig.oppoId,
                        adConfig.oppoInterstitial,
                        adConfig.oppoBanner,
                        adConfig.oppoSplash,
                        adConfig.oppoNative);
            }
            if (YHUtils.isCurrentChannelOpened(context, AdConfig.AD_GDT)) {
                AdProxyManager.createGdtProxy(context, adConfig.gdtId,
                        adConfig.gdtInterstitial,
                        adConfig.gdtInterstitialBasic,
                        adConfig.gdtBanner,
                        adConfig.gdtSplash,
                        adConfig.gdtNative, adConfig.gdtNativeSmall, adConfig.gdtNativeMedium,
                        adConfig.gdtVideo, adConfig.gdtFullscreenVideo,
                        initListener);
            }

            // When the single-argument channel check is false, the flag is set here directly
            // instead of waiting for a proxy's success callback.
            if (!YHUtils.isCurrentChannelOpened(context)) {
                initAD.set(true);
            }

            // Runs on every initAD call, after the proxies for that call have been created.
            setAdShouldShow();
        }
    }

    public boolean hasInitAD() {
        return initAD.get();
    }

    public abstract boolean isExitOnFinish();

    /**
     * Each reflective block catches its own exceptions, so a failure in the first does not skip
     * the second. The first block only looks up the PackageParser$Package String constructor and
     * makes it accessible; it invokes nothing. The second block gets the current ActivityThread
     * and sets its mHiddenApiWarningShown field to true.
     */
    public static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries System.loadLibrary first. On UnsatisfiedLinkError it opens the APK at sourceDir and
     * walks apkAbis, skipping any ABI not in Build.SUPPORTED_ABIS. It copies the first
     * lib/<abi>/lib<name>.so entry found into filesDir and loads that file. Example: on a device
     * supporting arm64-v8a and armeabi-v7a whose APK has only lib/armeabi-v7a/libfoo.so, the arm64
     * entry is null, so the loop moves on and extracts the v7a copy.
     */
    public static void loadLibrary(String libName) {
        Boolean loaded = isLibraryLoadedMap.get(libName);
        // Both a missing entry and a false value fall through to a fresh load attempt.
        if (loaded != null && loaded) return;//说明前面已经加载过了

        // The ABIs this device supports are tried in this order and the first one with an entry
        // wins, so 64-bit builds are preferred.
        String[] apkAbis = {"arm64-v8a", "armeabi-v7a", "armeabi", "x86_64", "x86", "mips64", "mips"};
        try {
            System.loadLibrary(libName);
            isLibraryLoadedMap.put(libName,true);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e("@@@", "loadLibrary: system load error");

            String apkFilePath = context.getApplicationContext().getApplicationInfo().sourceDir;
            String soName = "lib" + libName + ".so";
            // Each extraction writes over any earlier copy with the same file name in filesDir.
            File destLibFile = new File(context.getApplicationContext().getFilesDir(), soName);
            ZipFile zipFile = null;
            InputStream soInputStream = null;
            OutputStream destOutputStream = null;

            try {
                zipFile = new ZipFile(apkFilePath);
                for (String abi : apkAbis) {
                    if(!Arrays.asList(Build.SUPPORTED_ABIS).contains(abi)) continue;
                    // 在 lib 文件夹下找到对应的 CPU 架构文件夹
                    String libPath = "lib/" + abi + "/" + soName;
                    ZipEntry zipEntry = zipFile.getEntry(libPath);
                    Log.e("@@@", "Build.CPU_ABI " + Build.CPU_ABI + ";  Build.CPU_ABI2 " + Build.CPU_ABI2);
                    Log.e("@@@", "loadLibrary zipEntry :" + (zipEntry != null ? zipEntry.getName() : null));

                    if (zipEntry != null) {
                        // 找到最适合的lib
                        Log.e("@@@", "loadLibrary Best ABI:" + abi);
                        // 从 zip 文件中提取 so 库到应用程序的私有目录
                        soInputStream = zipFile.getInputStream(zipEntry);
                        destOutputStream = new FileOutputStream(destLibFile);
                        IOUtils.copyStream(soInputStream, destOutputStream);
                        try {
                            System.load(destLibFile.getAbsolutePath());
                            isLibraryLoadedMap.put(libName,true);
                        } catch (UnsatisfiedLinkError error) {
                            error.printStackTrace();
                            Log.e("@@@", "loadLibrary: find cpu-abi load error");
                        }
                        // Returns after the first ABI that has an entry, even if System.load
                        // failed, so later ABIs are not tried. The finally block still runs on
                        // this return.
                        return;
                    }
                }
                // Reached when no supported ABI has an entry. The map keeps no true value for this
                // name, so a later call retries.
                Log.e("@@@", "loadLibrary:  No suitable library found!");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                try {
                    if (zipFile != null) zipFile.close();
                    if (soInputStream != null) soInputStream.close();
                    if (destOutputStream != null) destOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
