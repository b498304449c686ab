/*
 * Sets up process-wide state when the app starts: storage paths for videos and screenshots, a
 * static reference to the running application, and a bitmap memory cache. onCreate must run before
 * getBitmapCache is called, since that method reads the static instance with no null check;
 * getAppContext instead returns null until then.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;
import android.util.LruCache;

import com.welsarex.zen.framework.app.YHApplication;

import java.io.File;
import java.lang.reflect.Method;

public class MyApplication extends YHApplication {

    public static final String VIDEO_NAME_PREFIX = "魔幻粒子3D_";
    public static final String SCREENSHOT_NAME_PREFIX = "Screenshot_";
    /**
     * Computed once, when the class is loaded, from the external storage root.
     */
    public static String VIDEO_DIR =  Environment.getExternalStorageDirectory() + File.separator + "magic3d";
    public static String SCREENSHOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "magic3d_screenshots";
    public static String OLD_SCREENSHOT_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator + "魔幻粒子截图";
    private static MyApplication sApp;

    private LruCache<String, Bitmap> mBitmapCache;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The static method is looked up and invoked by reflection with a null receiver. Any
            // lookup or invocation failure is only printed, so startup continues either way.
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the reflective call so the static accessors below see this instance.
        sApp = this;

        // sizeOf reports kibibytes, so the capacity, 8 MiB, is counted in the same unit. For
        // example, a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
        mBitmapCache = new LruCache<String, Bitmap>(8 * 1024) {
            @Override
            protected int sizeOf(String k, Bitmap v) {
                return v.getByteCount() / 1024;
            }
        };
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getAppContext() {
        if(sApp != null) {
            return sApp.getApplicationContext();
        }
        return null;
    }

    public static LruCache<String, Bitmap> getBitmapCache() {
        return sApp.mBitmapCache;
    }

    @Override
    public boolean isExitOnFinish() {
        return false;
    }
}
