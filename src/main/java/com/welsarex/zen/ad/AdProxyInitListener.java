/*
 * Notified once initialization succeeds; no failure callback is declared.
 */
package com.welsarex.zen.ad;

public interface AdProxyInitListener {
    void onInitSuccess();
}
