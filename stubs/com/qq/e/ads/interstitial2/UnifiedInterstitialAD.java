// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
// Loading reports onADReceive, onVideoCached and onRenderSuccess; showing opens a full-screen
// placeholder (onADOpened, onADExposure; a full-screen video also plays to its end), and its close
// button reports onADClosed. All callbacks come on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdScreen;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int maxVideoDuration;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded, shown, destroyed;
    private final Map<String, Object> extraInfo = new HashMap<>();

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
        extraInfo.put("request_id", posId + "-" + System.currentTimeMillis());
    }

    public void loadAD() {
        AdScreen.post(() -> {
            if (destroyed) return;
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public void show(Activity activity) {
        doShow(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        doShow(activity, true);
    }

    private void doShow(Activity activity, boolean video) {
        if (!isValid()) return;
        shown = true;
        final UnifiedInterstitialMediaListener media = video ? mediaListener : null;
        AdScreen.show(activity, posId, media != null ? AdScreen.VIDEO_MILLIS : 0,
                () -> media.onVideoComplete(), () -> listener.onADClosed());
        listener.onADOpened();
        listener.onADExposure();
        if (media != null) {
            media.onVideoInit();
            media.onVideoReady(AdScreen.VIDEO_MILLIS);
            media.onVideoStart();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public String getECPMLevel() {
        return null;
    }

    /** -1: no price known, as for an ad without bidding. */
    public int getECPM() {
        return -1;
    }

    public int getVideoDuration() {
        return mediaListener != null ? (int) AdScreen.VIDEO_MILLIS : 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }
}
