// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// What every ad type shares: its unit id, the network that served it and the load log. The
// stand-in serves placeholder ads as network 1.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GMBaseAd {
    public static final int PLACEHOLDER_NETWORK = 1;
    protected final Activity activity;
    protected final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();

    public GMBaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    protected void logLoad(String result) {
        loadInfos.add("network " + PLACEHOLDER_NETWORK + ", unit " + adUnitId + ": " + result);
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    public int getAdNetworkPlatformId() {
        return PLACEHOLDER_NETWORK;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "-1";
    }
}
