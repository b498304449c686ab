/*
 * Frame loop for the beams-and-dots background. Each run moves every dot and beam along its unit
 * direction by its speed times the elapsed time. Dots wrap around the view's bounds and beams that
 * leave them are respawned, then the view redraws. It reads and writes the view's fields directly,
 * including lastFrameTime. It reposts itself after 64 ms on every run, so it keeps going whether
 * or not anything moved.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

class BeamsAnimator implements Runnable
{
    final BackgroundBeamsDotsView view;

    BeamsAnimator(BackgroundBeamsDotsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getWidth() != 0) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            // Speed counts per 60 ms, so a 64 ms gap gives mul 64/60, about 1.07. While the width
            // is 0, lastFrameTime is not updated, so the first laid-out frame moves by the whole
            // wait.
            float mul = (time - view.lastFrameTime) / 60f;
            view.lastFrameTime = time;

            int count = view.dots.length;
            int top = view.bounds.top;
            int bottom = view.bounds.bottom;
            int left = view.bounds.left;
            int right = view.bounds.right;

            for (int i = 0; i < count; i++) {
                Beam b = view.dots[i];
                PointF pos = b.getPosition();
                PointF dir = b.getDirection();
                float speed = b.getSpeed();
                float size = b.getRadius() * 2;
                float mySpeed = speed * mul;
                float xVel = dir.x * mySpeed;
                float yVel = dir.y * mySpeed;

                pos.x += xVel;
                pos.y += yVel;

                // A dot past the right edge restarts one diameter left of the bounds, fully
                // outside. The next check then sees pos.x + size equal to left, not less than it,
                // so the dot is not sent back.
                if (pos.x > right) {
                    pos.x = left - size;
                }
                if (pos.x + size < left) {
                    pos.x = right;
                }

                if (pos.y > bottom) {
                    pos.y = top - size;
                }
                if (pos.y + size < top) {
                    pos.y = bottom;
                }
            }

            Bitmap beamBitmap = view.beamBitmap;
            // A beam respawns only after it passes more than the beam bitmap's height beyond an
            // edge. The else-if chain respawns each beam at most once per frame.
            int margin = beamBitmap.getHeight();

            for (int i = 0; i < view.beams.length; i++) {
                RotatingSprite b = view.beams[i];
                PointF pos = b.getPosition();
                PointF dir = b.getDirection();
                float speed = b.getSpeed();
                float mySpeed = speed * mul;
                float xVel = dir.x * mySpeed;
                float yVel = dir.y * mySpeed;

                pos.x += xVel;
                pos.y += yVel;

                if (pos.x > right + margin) {
                    view.spawnBeam(i, true);
                    view.applyOffset(i);
                } else if (pos.x + margin < left) {
                    view.spawnBeam(i, true);
                    view.applyOffset(i);
                } else if (pos.y > bottom + margin) {
                    view.spawnBeam(i, true);
                    view.applyOffset(i);
                } else if (pos.y + margin < top) {
                    view.spawnBeam(i, true);
                    view.applyOffset(i);
                }
            }
        }

        view.invalidate();
        ViewCompat.postOnAnimationDelayed(view, this, 64L);
    }
}
