/*
 * Configures a stroked, round-capped line paint from the current width and colour. The colour can
 * come from the palette, and the width can jitter by small random steps. Its single saved
 * parameter is the width.
 */
package com.dorravik.studio.brush;

import android.graphics.Paint;

import java.util.Random;

public class LineBrush extends BaseBrush {


    private Random random = new Random();
    private String brushName = "LineBrush";


    public LineBrush() {

        this.colorSeed = random.nextInt(256);
        this.widthMax = 25;
        this.widthMin = 1;
        this.width = 5;
        this.stepSize = 1.5f;

        this.jitter = true;
        smooth = true;
        brushId = 81;
        setType(6);
        continuous = false;
        useContextColor = true;
        paramCount = 1;
    }

    private float randomizeWidth(float width, Random rng) {
        // n is -2 to 2, so the width moves by -1.2, -0.6, 0, 0.6 or 1.2 before clampWidth bounds
        // it; from width 5, a draw of 4 gives n = 2 and 6.2.
        int n = rng.nextInt(5) - 2;
        float v = width + 0.6f * n;
        return clampWidth(v);
    }

    public void updatePaint(Paint paint, Random rng) {
        // The width changes only when widthChanges is set, and configurePaint then writes the new
        // width into corePaint.
        if (widthChanges) {
            width = randomizeWidth(width, rng);
            configurePaint();
        }
    }

    @Override
    public void setParams(float[] p) {
        width = p[0];
        refreshPaint();
    }

    @Override
    public void applyPaint() {
        resetState();
        // The palette colour is taken only when useContextColor is on and a palette exists;
        // otherwise the current colour stays.
        if (useContextColor && palette != null) {
            color = palette.nextSwatch();
        }
        configurePaint();
    }


    @Override
    public void updateWidth() {
        updatePaint(corePaint, random);
    }

    @Override
    public void configurePaint() {
        corePaint.setAntiAlias(true);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeWidth(width);
        corePaint.setColor(color);
    }


    @Override
    public float[] getParams() {
        return new float[]{width};
    }

    public void refreshPaint() {
        configurePaint();
    }
}
