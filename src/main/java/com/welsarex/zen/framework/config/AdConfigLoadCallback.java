package com.welsarex.zen.framework.config;

/**
 * Told of the current config (null when none could be loaded) after each load step.
 */
public interface AdConfigLoadCallback {
    void onAdConfigLoaded(AdConfig adConfig);
}
