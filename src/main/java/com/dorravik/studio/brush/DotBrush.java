/*
 * Sets up a round, filled, anti-aliased red paint for a brush with width limits 1 to 8 and a
 * starting width of 5. applyPaint reapplies the same style plus the current colour, and the brush
 * stores no parameters.
 */
package com.dorravik.studio.brush;

import android.graphics.Color;
import android.graphics.Paint;

public class DotBrush extends BaseBrush {

    public DotBrush() {

        this.widthMax = 8;
        this.widthMin = 1;
        this.width = 5;


        // Initial paint setup.
        corePaint.setAntiAlias(true);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStyle(Paint.Style.FILL);

        jitter = false;

        this.brushId = 50;
        continuous = true;
        this.color = Color.RED;


    }


    @Override
    public void setParams(float[] params) {

    }

    @Override
    public void applyPaint() {
        corePaint.setAntiAlias(true);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStyle(Paint.Style.FILL);
        corePaint.setColor(color);
    }


    @Override
    public float[] getParams() {
        // Callers that read parameters from this brush get null, not an empty array.
        return null;
    }
}
