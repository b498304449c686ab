/*
 * Checks the three ways the ad config manager gets its config: a download from a local config
 * server when no cache exists, a fresh cache file used without downloading, and a stale cache that
 * survives a failed download. Each test first calls AdTestSupport.reset and points the config base
 * URL at a new server, which tearDown stops.
 */
package com.welsarex.zen.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.welsarex.zen.ad.AdTestSupport;
import com.welsarex.zen.framework.app.YHApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import adstandin.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * Cache body with the marker value "cached", so assertions can tell a cached config from the
     * served one.
     */
    private static final String CACHED = "{\"gdtId\":\"cached\",\"copyright\":\"cached\"}";
    private AdConfigServer server;
    private YHApplication app;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        app = (YHApplication) RuntimeEnvironment.getApplication();
        // Serves AdTestSupport.SERVED_CONFIG, and the first test compares the cache file with that
        // text.
        server = new AdConfigServer(0, AdTestSupport.SERVED_CONFIG);
        AdTestSupport.setConfigBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the manager afresh on each call, so tests see a config that replaced the earlier one
     * after a download.
     */
    private AdConfig config() {
        return AdConfigManager.getInstance(app).getAdConfig();
    }

    @Test
    public void downloadsParsesAndCachesTheConfig() throws Exception {
        app.loadAdConfig();
        AdTestSupport.waitFor(() -> app.hasInitAD());

        assertEquals("1110000001", config().gdtId);
        assertEquals("6,12,30", config().reserve.get("payAmounts"));
        assertFalse(config().isLocal);
        assertEquals(AdTestSupport.servedConfig(), new String(Files.readAllBytes(AdTestSupport.cacheFile().toPath()), "UTF-8"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_DOWNLOAD_TIME", 0) > 0);
    }

    @Test
    public void usesAFreshCacheWithoutDownloading() throws Exception {
        // A current timestamp marks the cache fresh, which is why no download is expected.
        AdTestSupport.seedCache(CACHED, System.currentTimeMillis());
        app.loadAdConfig();
        AdTestSupport.waitFor(() -> config() != null);
        // A download from the local server would replace the config within this time.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertEquals("cached", config().gdtId);
        assertTrue(config().isLocal);
    }

    @Test
    public void keepsTheLastGoodCacheWhenTheServerAnswersNothing() throws Exception {
        server.stop();
        // A timestamp of 0 makes the cache stale, unlike the fresh one above, so the manager tries
        // the stopped server. The callback is seen twice, yet the config and the file keep the
        // cached values.
        AdTestSupport.seedCache(CACHED, 0);
        File cache = AdTestSupport.cacheFile();
        // A one-element array serves as a counter the lambda can change.
        int[] calls = {0};
        AdConfigManager.getInstance(app).loadAdConfig(adConfig -> calls[0]++);
        AdTestSupport.waitFor(() -> calls[0] == 2);

        assertEquals(2, calls[0]);
        assertEquals("cached", config().gdtId);
        assertEquals(CACHED, new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
    }
}
