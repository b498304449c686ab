/*
 * Checks the pacing of a config-driven ad counter: a reserve entry named after the helper key sets
 * how many calls to skip and the interval between shows.
 */
package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welsarex.zen.ad.AdTestSupport;
import com.welsarex.zen.framework.config.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowCurrentAdHelperTest {

    @Test
    public void pacesAdsBySkipAndCountFromTheConfigReserve() throws Exception {
        AdTestSupport.reset();
        // adSkip is given as a string and adCountInterval as a number; the current timestamp lets
        // the cached config be used as is.
        AdTestSupport.seedCache("{\"reserve\":{\"pacedInterstitial\":{\"adSkip\":\"1\",\"adCountInterval\":2}}}",
                System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        AdConfigManager.getInstance(app).loadAdConfig(config -> { });

        // The key must match the reserve entry name in the seeded config.
        ShowCurrentAdHelper helper = ShowCurrentAdHelper.getInstance(app, "pacedInterstitial");
        boolean[] shown = new boolean[4];
        for (int i = 0; i < shown.length; i++) shown[i] = helper.reachInterval();
        // The first call is skipped, then every second one shows.
        assertArrayEquals(new boolean[]{false, true, false, true}, shown);

        // A show that did not happen is taken back, so the next call shows instead.
        helper.fallbackReach();
        assertTrue(helper.reachInterval());
    }
}
