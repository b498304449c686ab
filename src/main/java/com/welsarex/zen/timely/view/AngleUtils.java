/*
 * Static angle helpers in radians: unit vectors, polar-to-Cartesian conversion in place, atan2
 * mapped to [0, 2π), the shortest gap between two angles, and a half-turn ordering test.
 */
package com.welsarex.zen.timely.view;

import android.graphics.Point;
import android.graphics.PointF;

public class AngleUtils {
    public static float angleDifference(float a, float b) {
        // Folds |a − b| into [0, π]; for a = 0.1 and b = 2π − 0.1 the result is 0.2, not 2π − 0.2.
        return (float) (Math.PI - (Math.abs(Math.abs(a - b) % (2 * Math.PI) - Math.PI)));
    }

    public static Point offsetPoint(Point p, int offset, PointF angle) {
        return new Point(p.x + (int) (angle.x * offset),
                p.y + (int) (angle.y * offset));
    }

    public static PointF unitVector(float alpha) {
        return new PointF((float) Math.cos(alpha), (float) Math.sin(alpha));
    }

    // Converts in place: x holds the radius and y the angle on entry
    public static void polarToCartesian(PointF point) {
        float radius = point.x;
        float theta = point.y;
        point.x = (float) (radius * Math.cos(theta));
        point.y = (float) (radius * Math.sin(theta));
    }

    public static float normalizedAngle(float x, float y) {
        final float angle = (float) Math.atan2(y, x);
        // atan2 gives (−π, π]; negatives gain 2π, so (0, −1) yields 3π/2.
        return angle >= 0 ? angle : (2 * (float) Math.PI + angle);
    }

    /**
     * True when B leads A by less than π, or A leads B by more than π; equal angles give false.
     */
    public static boolean isWithinHalfTurn(float A, float B) {
        if (A >= B) {
            if (B + Math.PI >= A) {
                return false;
            }
        } else if (A + Math.PI <= B) {
            return false;
        }
        return true;
    }

}
