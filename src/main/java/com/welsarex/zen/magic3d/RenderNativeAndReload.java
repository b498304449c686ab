/*
 * Gives callers a cached AdRender and a way to request reloadNative.
 */
package com.welsarex.zen.magic3d;

import com.welsarex.zen.ad.AdRender;

public interface RenderNativeAndReload {
    AdRender getAdRenderCache();
    void reloadNative();
}
