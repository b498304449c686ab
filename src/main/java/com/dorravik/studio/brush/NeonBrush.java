/*
 * Draws a glowing stroke: a blurred, coloured glow paint is traced one or more times under a
 * thinner white core paint, and the whole stroke is repeated under each symmetry transform.
 * applyPaint derives the glow width from the brush width and palette mode, then configurePaint
 * rebuilds both paints, so it must run before drawing with a new width or colour. Its two saved
 * parameters are the glow width and the pass count.
 */
package com.dorravik.studio.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.dorravik.paint.ColorMode;

public class NeonBrush  extends BaseBrush {


    private String brushName = "NeonBrush";

    protected Paint glowPaint;
    protected float blurRadius;
    protected float glowWidth;
    protected MaskFilter blurFilter;

    public NeonBrush() {

    }

    /**
     * glowPaint is created only in this constructor, so a subclass built through the empty
     * constructor must create it itself.
     */
    public NeonBrush(int id) {

        this.brushId = 53;

        setType(id);

        this.widthMax = 14;
        this.widthMin = 1;
        this.width = 5;
        this.passes = 2;
        glowPaint = new Paint();
        continuous = true;
        shadowed = false;
    }



    @Override
    public Rect drawGlow(Canvas canvas, Path path) {
        try {
            // Glow passes go first so the white core sits on top; each extra pass over the same
            // blurred path makes the glow denser.
            for (int i = 0; i < passes; i++) {
                canvas.drawPath(path, glowPaint);
            }
            canvas.drawPath(path, corePaint);

            // The padding covers the core width, the blur spread and a margin; at width 5
            // blurRadius is 15, so the path bounds grow by 30.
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

            return dirtyArea;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setParams(float[] p) {
        glowWidth = p[0];
        passes = (int) p[1];
        configurePaint();
    }

    @Override
    public void applyPaint() {
        resetState();

        if (useContextColor && palette != null) {
            color = palette.nextSwatch();
        }
        if (palette != null) {
            // Bright mode adds 15 instead of 6, so width 5 gives a glow 24 wide rather than 15.
            if (palette.getMode() == ColorMode.BRIGHT_COLOR) {
                glowWidth = width * 1.8f + 15;
            } else {
                glowWidth = width * 1.8f + 6;
            }
        } else {
            glowWidth = width * 1.8f + 6;
        }

        // With a palette, passes becomes 1; without one, it keeps its earlier value, 2 from the
        // constructor.
        if (palette != null) {
            if (palette.getMode() == ColorMode.BRIGHT_COLOR) {
                passes = 1;
            } else {
                passes = 1;
            }
        }

        configurePaint();
    }

    @Override
    public void configurePaint() {
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setColor(color);
        glowPaint.setStrokeWidth(glowWidth);
        // The blur radius follows the width, not the glow width, and a new filter is built on
        // every call.
        blurRadius = width + 10;
        blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        glowPaint.setMaskFilter(blurFilter);

        /*
        Core paint
         */
        corePaint.setAntiAlias(true);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setColor(Color.WHITE);

        corePaint.setStrokeWidth(width);
    }


    @Override
    public float[] getParams() {
        return new float[]{glowWidth, passes };
    }
}
