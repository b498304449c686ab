package com.welsarex.zen.ad;

/**
 * Video ad callbacks: the loaded video is handed over as a cache to show later.
 */
public interface AdVideoListener {
    void onLoaded(AdVideoCache adVideoCache);
    void onADClose();
}
