/*
 * Runs the splash screen twice against a local config server. On the first start a consent dialog
 * appears, and agreeing leads to the main tabs with a non-empty config cache and a loaded ad
 * config. The second start goes straight to the main tabs with no dialog.
 */
package com.welsarex.zen.magic3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welsarex.zen.ad.AdTestSupport;
import com.welsarex.zen.framework.config.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import adstandin.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentConfigAndSplashLeadToTheMainTabsAndConsentIsAskedOnce() throws Exception {
        // Port 0 lets the server take any free port, so the base URL is read back from the server.
        AdConfigServer server = new AdConfigServer(0, AdTestSupport.SERVED_CONFIG);
        try {
            // Clears earlier state so this start is a first start and asks for consent.
            AdTestSupport.reset();
            AdTestSupport.setConfigBaseUrl(server.getBaseUrl());
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(MainTabActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
            assertTrue(AdTestSupport.cacheFile().length() > 0);
            assertTrue(AdConfigManager.getInstance(splash).getAdConfig() != null);

            // Only the dialog record is cleared. The consent given above must carry over, so no
            // new dialog may appear.
            ShadowAlertDialog.reset();
            SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(MainTabActivity.class.getName(), nextScreen(later).getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    private static Intent nextScreen(SplashActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the splash has started another activity, because the next screen comes after
        // config loading that setupActivity does not wait for. The one-slot array lets the lambda
        // hand the intent out.
        AdTestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
