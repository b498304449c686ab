/*
 * Tests AlpsBillingInterface, the static bridge between the plugin and the store, by connecting,
 * buying, consuming, refreshing and disconnecting against a recording AlpsIAPCallback. Each test
 * opens an AlpsActivity and reports a surface for it with a state string. It then waits with
 * awaitCalls, because answers can arrive from background threads as well as from the main looper.
 */
package com.pritavan.android.unityplugin.alps.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.pritavan.android.unityplugin.alps.AlpsActivity;
import com.pritavan.android.unityplugin.alps.AlpsInterface;
import com.pritavan.android.unityplugin.alps.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlpsBillingInterfaceTest {
    private final List<String> calls = new ArrayList<>();
    private ActivityController<AlpsActivity> controller;

    @Before
    public void openActivityAndRecordCallbacks() {
        controller = Robolectric.buildActivity(AlpsActivity.class, new Intent()).setup();
        AlpsBillingInterface.setAlpsIAPCallback(new AlpsBillingInterface.AlpsIAPCallback() {
            public void onIAPConnected() { calls.add("connected"); }
            public void onIAPConsumeFailure(String sku, int code) { calls.add("consume failed " + sku + " " + code); }
            public void onIAPConsumeSuccess(String sku, int code) { calls.add("consumed " + sku); }
            public void onIAPDisconnected() { calls.add("disconnected"); }
            public void onIAPPurchaseFailure(String sku, int code) { calls.add("purchase failed " + sku + " " + code); }
            public void onIAPPurchaseSuccess(String sku, String title, String description, String price, long time, String token, int code) { calls.add("bought " + sku); }
            public void onIAPRefreshComplete(int code) { calls.add("refreshed " + code); }
        });
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Clears the surface and state so that the next test starts without one.
        AlpsInterface.onSurfaceChanged(null, null, null, 0, 0);
    }

    /** Runs the main looper until the callback has been called count times; the bridge works on background threads too. */
    private void awaitCalls(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s in all; the assert then fails on too many calls
        // as well as on too few.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, calls.size());
    }

    @Test
    public void everyCallReachesTheCallbackWithTheStoresUnpaidAnswers() throws Exception {
        // State "activity" is what lets iapPurchase go through; the second test uses "wallpaper",
        // and there purchase throws.
        AlpsInterface.onSurfaceChanged(controller.get(), "activity", null, 320, 480);
        AlpsBillingInterface.iapConnect(StringUtil.encode("pro", "coins"));
        awaitCalls(1);
        // Before any purchase, the sku data decodes to the sku, three empty strings, "0" and null.
        assertArrayEquals(new String[]{"pro", "", "", "", "0", null}, StringUtil.decode(AlpsBillingInterface.iapGetSkuData("pro")));

        AlpsBillingInterface.iapPurchase("pro");
        AlpsBillingInterface.iapConsume("coins");
        AlpsBillingInterface.iapRefresh();
        awaitCalls(4);
        AlpsBillingInterface.iapDisconnect();
        awaitCalls(5);
        // Purchase, consume and refresh report in the order they were called, with codes 3, 8 and
        // 0.
        assertEquals("[connected, purchase failed pro 3, consume failed coins 8, refreshed 0, disconnected]", calls.toString());
        // After disconnect the sku is no longer known, and its data is null.
        assertNull(AlpsBillingInterface.iapGetSkuData("pro"));
    }

    @Test
    public void consumeBeforeTheConnectionFailsAndPurchaseOutsideAnActivityIsRefused() throws Exception {
        AlpsInterface.onSurfaceChanged(controller.get(), "wallpaper", null, 320, 480);
        AlpsBillingInterface.iapConnect(StringUtil.encode("pro"));
        // A consume made before connected arrives fails with code 6, and its failure is logged
        // ahead of connected.
        AlpsBillingInterface.iapConsume("pro");
        awaitCalls(2);
        assertEquals("[consume failed pro 6, connected]", calls.toString());
        try {
            AlpsBillingInterface.iapPurchase("pro");
            fail();
        } catch (RuntimeException expected) {
        }
        // The disconnect is still awaited, so the third call lands before close().
        AlpsBillingInterface.iapDisconnect();
        awaitCalls(3);
    }
}
