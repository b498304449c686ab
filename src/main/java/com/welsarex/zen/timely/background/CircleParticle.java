package com.welsarex.zen.timely.background;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PointF;

/**
 * One ring effect of BackgroundCircleEffectView: where and when it started, how many rings it
 * shows and the colour they are tinted with.
 */
public class CircleParticle {
    private final long spawnTime;
    private final PointF position;
    private final int count;
    private final boolean mirrored;
    private int color;
    private ColorFilter colorFilter;
    private int delay;
    private float scale = 1f;

    public CircleParticle(long spawnTime, PointF position, int count, boolean mirrored) {
        this.spawnTime = spawnTime;
        this.position = position;
        this.count = count;
        this.mirrored = mirrored;
    }

    /**
     * Start radius of the first ring in pixels, the start radius factor given to setScale.
     */
    public int getSize() {
        return Math.round(scale);
    }

    public float getAlpha() {
        return Color.alpha(color) / 255f;
    }

    /**
     * The rings start once the delay has passed.
     */
    public long getSpawnTime() {
        return spawnTime + delay;
    }

    public int getCount() {
        return count;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public PointF getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
