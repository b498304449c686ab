package com.welsarex.zen.ad;

import android.view.View;

/**
 * A fetched native ad: its view, and render() to draw it.
 */
public interface AdRender {
    View getView();
    void render();
}
