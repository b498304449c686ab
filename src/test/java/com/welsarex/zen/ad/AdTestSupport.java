/*
 * Gives the ad and config tests shared helpers: reflection that clears or reads static singletons,
 * a config cache file written together with its download-time preference, and a loop that runs the
 * main looper until a condition holds.
 */
package com.welsarex.zen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.YHUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared set-up for the ad and config tests: fresh singletons, a seeded config cache. */
public class AdTestSupport {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    public static final File SERVED_CONFIG = new File("stubs/ad-config.json");

    /** Clears the process-wide config and proxies that an earlier test left. */
    public static void reset() throws Exception {
        setStatic(AdConfigManager.class, "sAdConfigManager", null);
        for (String name : new String[]{"currentAdProxy", "gmAdProxy", "gdtAdProxy"}) {
            setStatic(AdProxyManager.class, name, null);
        }
        // After this every ad is hidden, so tests that show ads switch the flags on again.
        YHUtils.hideAllAd();
    }

    public static void setConfigBaseUrl(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the base url into the app's manifest metadata held by Robolectric's package
        // manager.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(YHUtils.AD_CONFIG_BASE_URL, url);
    }

    public static File cacheFile() {
        Application app = RuntimeEnvironment.getApplication();
        // Named by the package name with "1.0" appended, inside the app's files directory.
        return new File(app.getFilesDir(), app.getPackageName() + "1.0");
    }

    /** Writes json as the cached config, downloaded at lastDownloadTime. */
    public static void seedCache(String json, long lastDownloadTime) throws Exception {
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(json.getBytes("UTF-8"));
        }
        // commit() writes at once, so the time is stored before the test loads the config.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("LAST_DOWNLOAD_TIME", lastDownloadTime).commit();
    }

    public static String servedConfig() throws Exception {
        return new String(Files.readAllBytes(SERVED_CONFIG.toPath()), "UTF-8");
    }

    /** Runs the main looper, its clock going along, until done is true, for at most 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of 20 ms, so about 5 s; on timeout it returns quietly, and the
        // caller's own asserts then fail.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver reads the static field.
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
