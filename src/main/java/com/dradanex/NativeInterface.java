package com.dradanex;

import android.content.res.AssetManager;

/**
 * Bridge to the native fluid engine (libfluids). Lifecycle calls come from the UI thread, the
 * frame calls (motion events, updateApp, windowChanged) from the render thread.
 */
public class NativeInterface {

    /** Set when the engine library could not be loaded, e.g. after a broken installation. */
    public static boolean loadingFailed = false;

    static {
        try {
            System.loadLibrary("fluids");
        } catch (UnsatisfiedLinkError e) {
            loadingFailed = true;
        }
    }

    public native void setAssetManager(AssetManager assetManager);
    public native void onCreate(int width, int height, boolean isLiveWallpaper);
    public native void onResume();
    public native void onPause();
    public native void onDestroy();
    public native void clearScreen();
    public native void updateSettings(Settings settings);
    public native void onGLContextRestarted();
    public native void setAvailableGPUExtensions(boolean halfFloatLinear, boolean halfFloatRenderable);
    public native void onMotionEvent(Input.Event event);
    public native void updateApp(boolean ignoreFrameTime, float accelerationX, float accelerationY, int orientation);
    public native void windowChanged(int width, int height);
}
