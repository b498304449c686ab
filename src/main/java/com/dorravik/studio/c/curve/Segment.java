/*
 * Holds one curve piece for PathSubdivider in eight preallocated points, of which PathSubdivider
 * reads and writes indices 0 to 3.
 */
package com.dorravik.studio.c.curve;

import android.graphics.PointF;

public class Segment {
    PointF[] controlPoints;
    final PathSubdivider owner;

    public Segment(PathSubdivider owner) {
        this.owner = owner;
        this.controlPoints = new PointF[8];

        for(int index = 0; index < this.controlPoints.length; ++index) {
            this.controlPoints[index] = new PointF();
        }

    }
}
