// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// The network and ids a splash request falls back on when no GroMore setting is loaded.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String adUnitId;

    public PangleNetworkRequestInfo(String appId, String adUnitId) {
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
