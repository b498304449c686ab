/*
 * Per-frame driver for the bubble background. Each run passes the int-cast time since
 * lastFrameTime to every BubbleGroup, redraws, and reposts itself until every group reports
 * finished.
 */
package com.welsarex.zen.timely.background;

import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

class BubblesAnimator implements Runnable
{
    final BackgroundBubblesView view;

    BubblesAnimator(BackgroundBubblesView view) {
        this.view = view;
    }

    @Override public void run() {
        boolean finished = false;

        if (view.getWidth() != 0) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            long dt = time - view.lastFrameTime;

            int size = view.bubbles.size();
            // An empty list counts as finished and stops the loop. While the width is 0, the loop
            // keeps reposting without updating.
            finished = true;
            for (int i = 0; i < size; i++) {
                BubbleGroup group = view.bubbles.get(i);
                group.update((int)dt);
                if (!group.isFinished()) {
                    finished = false;
                }
            }

            view.invalidate();
            view.lastFrameTime = time;
        }

        if (!finished) {
            ViewCompat.postOnAnimation(view, this);
        }
    }
}
