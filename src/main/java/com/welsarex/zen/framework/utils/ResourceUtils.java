/*
 * Wraps a context to read the app's package name and manifest versionName; get builds a new
 * wrapper on each call, holding the given context.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package facts.
 */
public class ResourceUtils {
    private final Context context;

    private ResourceUtils(Context context) {
        this.context = context;
    }

    public static ResourceUtils get(Context context) {
        return new ResourceUtils(context);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The manifest's versionName, or "" if the package cannot be read.
     */
    public String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so it is mapped to "" like a
            // missing package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
