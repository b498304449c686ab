package com.welsarex.zen.magic3d.view;

public interface ScreenshotCallback {
    /**
     * Called on the UI thread once the requested screenshot has been taken.
     */
    void done();
}
