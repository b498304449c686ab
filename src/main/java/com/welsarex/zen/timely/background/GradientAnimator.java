/*
 * Animation step for the gradient view. Each run advances the animation by the milliseconds since
 * lastAnimTime, passes the three blend colors to backgroundView with blendColor3 first, and
 * redraws.
 */
package com.welsarex.zen.timely.background;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

class GradientAnimator implements Runnable
{
    final BackgroundGradientView view;

    GradientAnimator(BackgroundGradientView view) {
        this.view = view;
    }

    @Override public void run() {
        long time = AnimationUtils.currentAnimationTimeMillis();
        view.advanceAnimation(time - view.lastAnimTime);
        view.lastAnimTime = time;

        view.backgroundView.updateColors(view.blendColor3, view.blendColor2, view.blendColor1);
        view.invalidate();

        // The runnable reposts only while transitioning. Afterwards the finished view is kept in a
        // hardware layer.
        if (view.transitioning) {
            ViewCompat.postOnAnimation(view, this);
        } else {
            // Animation is over: render the view into a hardware layer
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
