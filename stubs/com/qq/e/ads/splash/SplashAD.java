// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
// Fetching reports onADLoaded; showing puts a placeholder into the container (onADPresent,
// onADExposure), counts down with onADTick each second and ends with onADDismissed after
// SHOW_MILLIS. All callbacks come on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdScreen;

public class SplashAD {
    public static final long SHOW_MILLIS = 3000;
    /** A fetched ad stays valid this long. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private DownloadConfirmListener downloadConfirmListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
        extraInfo.put("request_id", posId + "-" + System.currentTimeMillis());
    }

    public void fetchAdOnly() {
        AdScreen.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS));
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdScreen.post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
            showAd(container);
        });
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(AdScreen.placeholder(activity, posId));
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            final long millisLeft = left;
            AdScreen.postDelayed(() -> listener.onADTick(millisLeft), SHOW_MILLIS - left);
        }
        AdScreen.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }

    public String getECPMLevel() {
        return null;
    }

    public int getECPM() {
        return -1;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }
}
