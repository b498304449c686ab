/*
 * Drives the splash screen end to end under Robolectric. A fresh config cache is seeded, the
 * consent dialog is accepted, and the test waits for the splash ad view. The looper clock is then
 * advanced until the screen hands off to the next activity and finishes. The nested subclass fills
 * in the three hooks the splash activity leaves open.
 */
package com.welsarex.zen.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsarex.zen.ad.AdTestSupport;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleAdSplashActivityTest {

    /**
     * Its nextActivity target is what the test reads from the started-activity queue at the end,
     * so changing it means changing that assertion.
     */
    public static class Splash extends SimpleAdSplashActivity {
        @Override
        public void nextActivity() {
            startActivity(new Intent(this, RequestPermissionActivity.class));
        }

        @Override
        public String getUserAgreementUrl() {
            return "https://legal.example/user_agreement.html";
        }

        @Override
        public String getDefaultPrivacyPolicyUrl() {
            return "https://legal.example/privacy.html";
        }
    }

    @Test
    public void consentThenConfigThenSplashAdThenTheNextScreen() throws Exception {
        AdTestSupport.reset();
        AdTestSupport.seedCache(AdTestSupport.servedConfig(), System.currentTimeMillis());
        Splash splash = Robolectric.setupActivity(Splash.class);

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued before the stored consent flag is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean(YHUtils.AGREE_PRIVACY_POLICY, false));

        FrameLayout container = splash.findViewById(R.id.splash_fragment_container);
        AdTestSupport.waitFor(() -> container.findViewById(R.id.splash_container) != null);
        TextView copyright = splash.findViewById(R.id.copyright);
        assertEquals("Copyright © 魔幻粒子", copyright.getText().toString());
        assertEquals(1, ((FrameLayout) container.findViewById(R.id.splash_container)).getChildCount());

        // Four seconds of looper time let the splash run its course and call nextActivity, which
        // starts the permission screen and finishes this one.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
