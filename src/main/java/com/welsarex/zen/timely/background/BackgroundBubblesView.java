/*
 * Background that periodically adds BubbleGroup instances starting near the bottom of the bounds.
 * BubbleSpawner, posted on the view, adds a group once more than 30 s have passed since the last
 * one. It then prunes finished groups, restarts the frame runnable and reschedules itself. start
 * and stop add and remove both runnables, and onDraw draws every unfinished group at the current
 * page position.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import com.welsarex.zen.miniparticle.R;

import java.util.ArrayList;
import java.util.Random;

public class BackgroundBubblesView extends View {
    boolean started;
    boolean visible;
    Rect bounds;
    /**
     * Accessed from the spawner and the draw pass, both run on the view's thread through post and
     * postOnAnimation.
     */
    ArrayList<BubbleGroup> bubbles = new ArrayList();
    float density = getResources().getDisplayMetrics().density;
    Bitmap dotMask;
    Bitmap dotBitmap;
    int bubbleLifetime;
    Paint paint = new Paint();
    long lastFrameTime;
    long spawnIntervalMs = 45000;
    Runnable frameRunnable = new BubblesAnimator(this);
    Random random = new Random();
    Runnable spawnRunnable = new BubbleSpawner(this);
    long lastSpawnTime;
    float pagePosition;

    public BackgroundBubblesView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    void drawBubbles(Canvas canvas) {
        for (int i = 0; i < this.bubbles.size(); i++) {
            BubbleGroup bubbleGroup = this.bubbles.get(i);
            if (!bubbleGroup.isFinished()) {
                bubbleGroup.draw(canvas, this.pagePosition);
            }
        }
    }

    public BackgroundBubblesView(Context context) {
        this(context, null);
    }

    public BackgroundBubblesView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.dotMask = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        this.dotBitmap = Bitmap.createBitmap(this.dotMask.getWidth(), this.dotMask.getHeight(), Bitmap.Config.ALPHA_8);
        new Canvas(this.dotBitmap).drawBitmap(this.dotMask, 0.0f, 0.0f, null);
        reset();
    }

    void reset() {
        this.visible = true;
        // Lifetime in milliseconds handed to each new BubbleGroup.
        this.bubbleLifetime = 2000;
        this.bubbles.clear();
        if (!this.visible) {
            removeCallbacks(this.frameRunnable);
            removeCallbacks(this.spawnRunnable);
        } else {
            // Resetting lastSpawnTime to 0 makes the gate in BubbleSpawner compare the current
            // animation time against 30000.
            this.lastSpawnTime = 0;
            post(this.spawnRunnable);
        }
        invalidate();
    }

    void scheduleSpawn() {
        // The delay is 0.7 to 1.5 times spawnIntervalMs, that is 31500 to 67500 ms for 45000, so a
        // scheduled run normally clears the 30 s gate.
        postDelayed(this.spawnRunnable, (long)((0.8f * this.random.nextFloat() + 0.7f) * spawnIntervalMs));
    }

    public void stop() {
        removeCallbacks(this.frameRunnable);
        removeCallbacks(this.spawnRunnable);
    }

    public void setTint(int color) {
        // Multiplies the bubble bitmap by the hue-shifted colour and adds a fixed constant colour.
        this.paint.setColorFilter(new LightingColorFilter(ColorUtils.shiftHue(color, 0.0f), -11184811));
        invalidate();
    }

    public void start() {
        stop();
        if (this.visible) {
            this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            // The first start spawns immediately; later starts wait one random interval before the
            // next spawn.
            if (!this.started) {
                post(this.spawnRunnable);
                this.started = true;
            } else {
                scheduleSpawn();
            }
            this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            ViewCompat.postOnAnimation(this, this.frameRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible) {
            drawBubbles(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // bounds stays null until the first changed layout; the spawner only reads it after
            // checking that the width is nonzero.
            bounds = new Rect(left, top, right, bottom);
        }
    }

    public void setViewPagerPositionAbsolute(float pagePosition) {
        // No invalidate here; the new position shows up on the next draw.
        this.pagePosition = pagePosition;
    }

    class BubbleSpawner implements Runnable {
        final BackgroundBubblesView view;

        @Override
        public void run() {
            // Before layout the width is 0, and this run only reschedules.
            if (this.view.getWidth() != 0) {
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                if (currentAnimationTimeMillis > this.view.lastSpawnTime + 30000) {
                    // x is uniform across the bounds width, and y lies between bottom - 48dp and
                    // bottom + 144dp. With density 3 and bottom 1920, y falls in (1776, 2352].
                    this.view.bubbles.add(new BubbleGroup(this.view.dotMask, this.view.paint, this.view.bounds, this.view.random, new PointF(((float) this.view.bounds.left) + (this.view.random.nextFloat() * ((float) this.view.bounds.width())), ((float) this.view.bounds.bottom) + (this.view.density * 144.0f) - (this.view.random.nextFloat() * (this.view.density * 192.0f))), this.view.pagePosition, this.view.bubbleLifetime, this.view.density));
                    // drop groups that have finished animating
                    for (int i = 0; i < this.view.bubbles.size(); i++) {
                        if (this.view.bubbles.get(i).isFinished()) {
                            this.view.bubbles.remove(i);
                            // Stepping back one keeps the loop on the element that shifted into
                            // the removed slot.
                            i--;
                        }
                    }
                    this.view.lastSpawnTime = currentAnimationTimeMillis;
                    this.view.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
                    // Removing before posting leaves at most one frame runnable queued.
                    this.view.removeCallbacks(this.view.frameRunnable);
                    ViewCompat.postOnAnimation(this.view, this.view.frameRunnable);
                }
            }
            // Reschedules on every run, even when nothing was spawned, so spawning keeps polling
            // until stop removes it.
            this.view.scheduleSpawn();
        }

        BubbleSpawner(BackgroundBubblesView backgroundBubblesView) {
            this.view = backgroundBubblesView;
        }
    }
}
