/*
 * One rising particle. update pushes it upward by a growing amount, sways it sideways along a
 * damped log-sine wave of how far it has risen, and grows it until growth passes 1.5. isExpired
 * reports when its scaled extent has passed yPivot.
 */
package com.welsarex.zen.timely.background;

import android.graphics.PointF;

public class Bubble
{
    private int age = 0;

    private float growth = 0.05f, maxGrowth = 1.5f;
    private float growthRate;
    private float horVelocity;
    private float riseVelocity = 0.1f;

    private PointF position;
    private PointF source;
    private float baseX;

    private int sign;
    private float horRangeFactor;
    private int yPivot;
    private int halfSize;
    private float halfSpread;

    public Bubble(PointF position, float growthRate, float horVelocity, PointF source, int sign,
            float scale, int ypivot, int halfsize, float halfspread) {
        this.source = source;
        this.sign = sign;
        this.horRangeFactor = scale;
        this.yPivot = ypivot;
        this.halfSize = halfsize;
        // The position is copied, so the caller's point is left untouched. source is kept by
        // reference and is read on every update.
        this.position = new PointF(position.x, position.y);
        this.growthRate = growthRate;
        this.horVelocity = horVelocity;
        this.baseX = position.x;
        this.halfSpread = halfspread;
    }

    public int getAge() {
        return age;
    }

    public void update(int dt) {
        float distance = source.y - position.y;
        float rise = riseVelocity * dt * halfSpread;
        position.y -= rise;
        baseX += rise * horVelocity;
        // distance is measured before this step's rise. The sway is scaled by sign, halfSpread and
        // 180, then added to baseX, which drifts by rise times horVelocity.
        position.x = sign * 180 * wave(distance / source.y * horRangeFactor) * halfSpread + baseX;

        age += dt;

        if (growth <= maxGrowth) {
            float growDelta = dt * growthRate;
            growth += growDelta;
            riseVelocity += growDelta * 0.75f;
        }
    }

    public static float wave(float wavePhase) {
        // Past 0.603 the phase advances at half rate, so 1.0 becomes 0.8015. The 0.02 shift keeps
        // the log defined at phase 0; a shifted value at or below 0 yields NaN.
        float x = wavePhase > 0.603f
                ? wavePhase - (float)((wavePhase - 0.603f) * 0.5)
                : wavePhase;

        double shifted = x + 0.02;
        return (float)(Math.pow(shifted, 0.9f) * Math.sin(Math.log(shifted) * 2.4f));
    }

    public float getGrowth() {
        return growth;
    }

    public PointF getPosition() {
        return position;
    }

    public boolean isExpired() {
        return position.y + growth * halfSize < yPivot;
    }
}
