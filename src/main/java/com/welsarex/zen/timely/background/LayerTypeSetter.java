/*
 * One-shot pre-draw listener. It unregisters itself before it applies the stored layer type and
 * paint, so it acts on the next draw only, and it returns true so that draw goes ahead.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Paint;
import android.view.ViewTreeObserver;

class LayerTypeSetter implements ViewTreeObserver.OnPreDrawListener
{
    final BackgroundGradientView view;
    final int layerType;
    final Paint paint;

    LayerTypeSetter(BackgroundGradientView view, int type, Paint p) {
        this.view = view;
        layerType = type;
        paint = p;
    }

    @Override public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.setLayerType(layerType, paint);
        return true;
    }
}
