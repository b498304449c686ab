/*
 * Each run only invalidates the circle-effect view, which requests one redraw; it never reposts
 * itself.
 */
package com.welsarex.zen.timely.background;

class CircleEffectAnimator implements Runnable
{

    final BackgroundCircleEffectView view;

    CircleEffectAnimator(BackgroundCircleEffectView view) {

        this.view = view;
    }

    @Override public void run() {
        view.invalidate();
    }
}
