package com.welsarex.zen.ad;

/**
 * Native ad callbacks. onFetched hands over the rendered ad, the network's own ad object (may be
 * null) and the time taken in ms.
 */
public interface AdNativeListener {
    void onNativeLoadFail();
    void onFetched(AdRender adRender, Object ad, long cost);
    void onClosed();
}
