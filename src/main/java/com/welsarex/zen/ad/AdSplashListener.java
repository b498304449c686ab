/*
 * Callbacks telling the caller a splash ad appeared or was dismissed.
 */
package com.welsarex.zen.ad;

public interface AdSplashListener {
    void onDismiss();
    void onADPresent();
}
