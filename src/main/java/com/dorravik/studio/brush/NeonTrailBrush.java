/*
 * Draws a neon stroke whose near-white core also retraces the last three segments kept in a ring
 * buffer, while the blurred glow covers only the current segment. Each successful drawGlow copies
 * its path into the buffer after drawing, so a segment joins the trail from the next call on. The
 * width jitters by random steps reflected at the limits, and configurePaint recomputes the glow
 * width, blur and pale tint from the width and colour.
 */
package com.dorravik.studio.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Random;

public class NeonTrailBrush extends NeonBrush {

    private final int pathCount = 3;
    /**
     * pathIndex is the next slot to overwrite; once all three slots are filled, it is also the
     * oldest entry.
     */
    private Path[] paths = new Path[pathCount];
    int pathIndex = 0;

    private Path combinedPath = new Path();

    protected float maxWidth = 10;

    private int tintColor;


    /**
     * Without a super(id) call the empty NeonBrush constructor runs, so the glow paint and limits
     * are set here.
     */
    public NeonTrailBrush(int id) {
        brushId = 130;

        setType(id);

        this.widthMax = 6;
        this.widthMin = 1;
        this.width = 5;
        this.passes = 2;
        this.glowPaint = new Paint();
        continuous = false;
        shadowed = false;

        paramCount = 1;

        stepSize = 1.5f;
    }


    private float randomizeWidth(float width, Random rng) {
        // n is -5 to 4, a change of -2.0 to +1.6. A value above widthMax is mirrored back once, so
        // 6.8 becomes 5.2; one below widthMin becomes 2 - v, so 0.2 gives 1.8.
        int n = rng.nextInt(10) - 5;
        float v = width + 0.4f * n;

        if (v > widthMax) {
            v = widthMax * 2 - v;
        }
        if (v < widthMin) {
            v = widthMin * 2 - v;
        }
        return v;
    }

    // Joins the stored recent segments, oldest first.
    private void combinePaths() {
        combinedPath.reset();
        // Starting at pathIndex reads the segments from oldest to newest; with pathIndex 1 the
        // slots read are 1, 2, 0. Empty slots are skipped until three segments exist.
        for (int i = pathIndex; i < pathIndex + pathCount; i++) {
            int index = i % pathCount;
            Path path = paths[index];
            if (path != null) {
                combinedPath.addPath(path);
            }
        }
    }

    @Override
    public Rect drawGlow(Canvas canvas, Path path) {
        Rect area;
        try {

            for (int i = 0; i < passes; i++) {
                canvas.drawPath(path, glowPaint);
            }

            combinePaths();
            canvas.drawPath(combinedPath, corePaint);
            // The mirrored copies below draw only the current path, not the trail.
            canvas.drawPath(path, corePaint);
            markDirty(path, width + blurRadius + 10);

            if (symmetry != 1) {
                for (int i = 0; i < transforms.length; i++) {

                    canvas.save();
                    canvas.concat(transforms[i]);
                    for (int j = 0; j < passes; j++) {
                        canvas.drawPath(path, glowPaint);
                    }
                    canvas.drawPath(path, corePaint);

                    canvas.restore();
                }
                finishMirroring();
            }

            area = dirtyArea;
        } catch (NullPointerException e) {
            return null;
        } catch (Throwable e) {
            return null;
        }

        // Keep this segment for the trail of the next strokes.
        try {
            paths[pathIndex] = new Path(path);
            pathIndex = (pathIndex + 1) % pathCount;
        } catch (NullPointerException e) {
            return null;
        } catch (Throwable e) {
            // ignored
        }
        return area;
    }



    public void updatePaint(Paint paint, Random rng) {
        width = randomizeWidth(width, rng);
        configurePaint();
    }




    @Override
    public void setParams(float[] p) {
        width = p[0];
        refreshPaint();
    }

    @Override
    protected float clampWidth(float w) {
        // The cap is maxWidth (10) rather than widthMax (6), and the floor is widthMin.
        float c = Math.min(maxWidth, w);
        return Math.max(widthMin, c);
    }

    @Override
    public void updateWidth() {
        updatePaint(corePaint, rng);
    }

    @Override
    public void configurePaint() {

        updateTint();

        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.BUTT);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setColor(color);

        // Width 5 gives a glow 19 wide and a blur radius of 15.
        glowWidth = width * 1.8f + 10;
        glowPaint.setStrokeWidth(glowWidth);

        blurRadius = width + 10;
        blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        glowPaint.setMaskFilter(blurFilter);

        corePaint.setAntiAlias(true);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);

        corePaint.setColor(tintColor);

        corePaint.setStrokeWidth(width);

    }


    @Override
    public float[] getParams() {
        return new float[]{width };
    }


    protected void updateTint() {
        final float[] TINT_HSV = new float[3];
        Color.colorToHSV(color, TINT_HSV);
        // Keeps the hue but sets saturation to 0.05 and full value, giving an almost white core
        // tinted toward the brush colour; red becomes a very pale pink.
        TINT_HSV[1] = 0.05f;
        TINT_HSV[2] = 1.0f;
        tintColor = Color.HSVToColor(TINT_HSV);
    }


    public void refreshPaint() {
        configurePaint();
    }
}
