// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// initialize loads the (stand-in) ad settings and then tells every registered callback, on the
// main thread; a callback registered after that is told at once.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdScreen;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static GMAdConfig config;
    private static boolean configLoaded;

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        if (configLoaded) {
            AdScreen.post(callback::configLoad);
        } else {
            callbacks.add(callback);
        }
    }

    public static synchronized void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        AdScreen.post(() -> {
            List<GMSettingConfigCallback> waiting;
            synchronized (GMMediationAdSdk.class) {
                configLoaded = true;
                waiting = new ArrayList<>(callbacks);
                callbacks.clear();
            }
            for (GMSettingConfigCallback callback : waiting) callback.configLoad();
        });
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }
}
