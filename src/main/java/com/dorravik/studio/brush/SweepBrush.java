/*
 * Paints with a sweep gradient of six colours around a centre point, with the last colour copied
 * from the first. updatePaint varies the width and redraws the colours and centre. configurePaint
 * and rebuildShader rebuild the gradient from the stored centre and colours, then hand on to the
 * parent. The ten parameters are width, colour, centre x and y, then the six colours.
 */
package com.dorravik.studio.brush;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import java.util.Random;

public class SweepBrush extends GradientBrush {

    private final int colorCount = 6;

    private int[] colors = new int[colorCount];
    private int centerX;
    private int centerY;


    public SweepBrush() {

        widthMax = 8;
        widthMin = 8;

        this.brushId = 40;
        paramCount = 10;

    }

    @Override
    protected int randomColor(Random rng) {
        if (palette != null) {
            return palette.nextSwatch();
        } else {
            return Color.RED;
        }
    }

    @Override
    public void updatePaint(Paint paint, Random rng) {
        width = varyWidth(width, rng);
        // Uses the brush's own rng field rather than the argument.
        randomizeColors(this.rng);
        paint.setStrokeWidth(width);
        // The shader is set only when one exists; randomizeColors always creates one first.
        if (shader != null) {
            paint.setShader(shader);
        }
    }

    @Override
    public void setParams(float[] p) {
        width = p[0];
        color = (int) p[1];
        centerX = (int) p[2];
        centerY = (int) p[3];

        for (int i = 0; i < colors.length; i++) {
            // Slots 4 to 9 hold the six colours, in the same order getParams writes them.
            colors[i] = (int) p[i + 4];
        }
        rebuildShader();
    }

    @Override
    public void applyPaint() {
        resetState();
        updatePaint(corePaint, rng);
    }

    @Override
    protected void randomizeColors(Random rng) {
        // Fills all slots but the last. randomColor ignores rng and takes colours from
        // palette, or red when there is none.
        for (int i = 0; i < colors.length - 1; i++) {
            colors[i] = randomColor(rng);
        }
        // Close the sweep so the gradient wraps around without a seam.
        colors[colors.length - 1] = colors[0];

        // The centre x falls in 0 to 399 and y in 0 to 799.
        centerX = this.rng.nextInt(400);
        centerY = this.rng.nextInt(800);

        // Null positions spread the colours evenly around the full circle.
        shader = new SweepGradient(centerX, centerY, colors, null);
    }

    @Override
    public void updateWidth() {
        width = varyWidth(width, rng);
        corePaint.setStrokeWidth(width);
    }

    @Override
    public void configurePaint() {
        shader = new SweepGradient(centerX, centerY, colors, null);
        super.rebuildShader();
    }

    @Override
    public float[] getParams() {
        float[] params = new float[paramCount];
        params[0] = width;
        params[1] = color;
        params[2] = centerX;
        params[3] = centerY;

        for (int i = 0; i < colors.length; i++) {
            params[i + 4] = colors[i];
        }
        return params;
    }

    @Override
    public void rebuildShader() {
        shader = new SweepGradient(centerX, centerY, colors, null);
        super.rebuildShader();
    }


}
