/*
 * Flattens a quadratic curve into a polyline by adaptive midpoint subdivision. subdivideQuad
 * stores the curve in segments[0] as start, control, control, end, then walks a depth-first stack
 * kept in the segments array. It emits the end points of segments that are flat enough under
 * tolerance and halves the rest with splitSegment. Points pass through addPoint into the static
 * pointBuffer, which every instance shares and each subdivision resets, so read getPoints and
 * getPointCount before the next call.
 */
package com.dorravik.studio.c.curve;

import android.graphics.PointF;

public class PathSubdivider {
    Segment[] segments = new Segment[100];
    private float tolerance = 2.5F;
    private String curveName = "QuadCruve";
    /**
     * Static, so all instances share these 500 points; each constructor call replaces every entry
     * with a new PointF.
     */
    static PointF[] pointBuffer = new PointF[500];
    static int pointCount = 0;

    /**
     * Treats (10, 10) and (10.4, 9.7) as one point, because both axes differ by under 0.5.
     */
    private boolean nearlyEqual(PointF first, PointF second) {
        return Math.abs(first.x - second.x) < 0.5D && Math.abs(first.y - second.y) < 0.5D;
    }

    public void release() {
        this.segments = null;
    }

    private float manhattanDistance(PointF first, PointF second) {
        return Math.abs(first.x - second.x) + Math.abs(first.y - second.y);
    }

    // Splits source at its midpoint into left and right; right may be the same object as source.
    private void splitSegment(Segment source, Segment left, Segment right) {
        // Both midpoints are read before anything is written, which keeps an in-place split
        // correct; e.g. (0,0), (4,4), (8,0) gives midpoints (2,2) and (6,2) and the shared point
        // (4,2).
        float leftMidX = (source.controlPoints[0].x + source.controlPoints[1].x) / 2.0F;
        float rightMidX = (source.controlPoints[1].x + source.controlPoints[3].x) / 2.0F;
        left.controlPoints[0].x = source.controlPoints[0].x;
        left.controlPoints[1].x = leftMidX;
        left.controlPoints[2].x = leftMidX;
        right.controlPoints[1].x = rightMidX;
        right.controlPoints[2].x = rightMidX;
        right.controlPoints[3].x = source.controlPoints[3].x;
        left.controlPoints[3].x = (leftMidX + rightMidX) / 2.0F;
        right.controlPoints[0].x = left.controlPoints[3].x;

        float leftMidY = (source.controlPoints[0].y + source.controlPoints[1].y) / 2.0F;
        float rightMidY = (source.controlPoints[1].y + source.controlPoints[3].y) / 2.0F;
        left.controlPoints[0].y = source.controlPoints[0].y;
        left.controlPoints[1].y = leftMidY;
        left.controlPoints[2].y = leftMidY;
        right.controlPoints[1].y = rightMidY;
        right.controlPoints[2].y = rightMidY;
        right.controlPoints[3].y = source.controlPoints[3].y;
        left.controlPoints[3].y = (leftMidY + rightMidY) / 2.0F;
        right.controlPoints[0].y = left.controlPoints[3].y;
    }

    private void logPoint(String label, PointF point) {
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    public void subdivideQuad(PointF start, PointF control, PointF end) {
        int index = 0;
        Segment first = this.segments[0];
        pointCount = 0;
        first.controlPoints[0].set(start);
        first.controlPoints[1].set(control);
        first.controlPoints[2].set(control);
        first.controlPoints[3].set(end);

        this.logPoint("sp ", start);
        this.logPoint("cp ", start);
        this.logPoint("ep ", end);
        this.addPoint(start);

        // Depth-first subdivision, using the segment array as a stack.
        int depth = 0;
        while (depth >= 0) {
            Segment current = this.segments[depth];
            PointF p0 = current.controlPoints[0];
            PointF p1 = current.controlPoints[1];
            PointF p2 = current.controlPoints[2];
            PointF p3 = current.controlPoints[3];
            // With tolerance 2.5, an arm from (0,0) to (1,1) measures 2 and counts as flat; a flat
            // segment emits its end points and is popped, exposing its parent's right half.
            if (this.isFlat(p0, p1) && this.isFlat(p2, p3)) {
                this.addPoint(p2);
                this.addPoint(p3);
                depth--;
                continue;
            }
            int next = depth + 1;
            if (next >= 100) {
                this.addPoint(p3);
                break;
            }
            // The left half goes to the next slot and is processed first; the right half
            // overwrites current and waits below it.
            this.splitSegment(current, this.segments[next], current);
            depth = next;
        }

        // After a normal finish depth is already -1 here; after the 100-level cap this emits the
        // end points of the stacked right halves, top first, so the polyline still reaches end.
        for (; depth >= 0; depth--) {
            this.addPoint(this.segments[depth].controlPoints[3]);
        }

        while (index < pointCount - 1) {
            PointF previous = pointBuffer[index];
            index++;
            this.isFlat(previous, pointBuffer[index]);
        }
    }

    private boolean isFlat(PointF first, PointF second) {
        return this.manhattanDistance(first, second) < this.tolerance;
    }

    public int getPointCount() {
        return pointCount;
    }

    public PathSubdivider() {
        int index;
        for(index = 0; index < pointBuffer.length; ++index) {
            pointBuffer[index] = new PointF();
        }

        for(index = 0; index < 100; ++index) {
            this.segments[index] = new Segment(this);
        }

    }

    private void addPoint(PointF point) {
        if (pointCount < 500 && (pointCount <= 0 || !this.nearlyEqual(pointBuffer[pointCount - 1], point)) ) {
            if (pointCount < 500) {
                pointBuffer[pointCount].set(point);
                ++pointCount;
            }
        }
    }

    public PointF[] getPoints() {
        return pointBuffer;
    }
}
