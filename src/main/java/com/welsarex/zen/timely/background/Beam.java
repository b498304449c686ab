package com.welsarex.zen.timely.background;

import android.graphics.PointF;

/**
 * Plain holder. The stored PointF objects are kept without copying and returned as-is, so the
 * animator moves a dot by mutating them.
 */
public final class Beam
{

    private PointF position;
    private PointF direction;
    private float radius;
    private float speed;

    Beam(PointF pos, PointF dir, float radius, float speed) {
        this.position = pos;
        this.direction = dir;
        this.radius = radius;
        this.speed = speed;
    }

    public PointF getPosition() {
        return position;
    }

    public void setRadius(float r) {
        radius = r;
    }

    public PointF getDirection() {
        return direction;
    }

    public void setSpeed(float s) {
        speed = s;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }
}
