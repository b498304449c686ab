/*
 * Stamps a bitmap from a BrushContext one or more times per point, each copy scattered, rotated
 * and scaled at random within limits from the context's config. A point within the spacing
 * distance of lastPoint is skipped; paintAt advances lastPoint, but drawAt does not. applyPaint
 * picks the colour and variant and loads them into the context, then configurePaint reseeds the
 * generator with the seed fixed at construction.
 */
package com.dorravik.studio.brush;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorravik.studio.resources.context.BrushContext;

public class ScatterStampBrush extends SparkBrush {


    public ScatterStampBrush(int id, BrushContext context) {

        this.brushId = id;
        this.context = context;

        this.extent = 100;
        // The width starts at the extent, 100, and is the stamp size when random size is off.
        this.width = extent;
        continuous = false;
        smooth = false;

        clipped = false;
        seed = System.currentTimeMillis();
        paramCount = 1;
    }



    @Override
    protected int randomSpread(int s, float factor) {
        // d/2 uses integer division; with a bitmap 64 wide and scatter 0.5, d is 32 and the offset
        // falls in -16 to 15.
        int d = (int)(factor * s);
        return randomInRange(-d / 2, d / 2);
    }


    @Override
    protected int randomInRange(int min, int max) {
        // Returns max when the range is empty; otherwise nextInt excludes max, so the result runs
        // from min to max - 1.
        if (max == min) {
            return max;
        }
        return min + rng.nextInt(max - min);
    }


    @Override
    public Rect paintAt(Canvas canvas, float x, float y) {

        dirtyArea.setEmpty();
        if (isNear(x, y)) {
            return dirtyArea;
        }

        stampRepeated(canvas, x, y);
        lastPoint.x = x;
        lastPoint.y = y;
        return dirtyArea;
    }


    @Override
    public void setContext(BrushContext context) {
        this.context = context;
    }


    @Override
    public void setParams(float[] p) {
        // Only the variant is restored; the context is reloaded with the current colour, and the
        // size limits are read back from its config.
        variant = (int) p[0];
        if (context != null) {
            context.load(variant, color, true);
            widthMax = context.config.maxSize;
            widthMin = context.config.minSize;
        }
    }



    @Override
    public Rect drawAt(Canvas canvas, float x, float y) {
        dirtyArea.setEmpty();

        if (isNear(x, y)) {
            return dirtyArea;
        }
        stampRepeated(canvas, x, y);
        return dirtyArea;
    }



    @Override
    public void applyPaint() {
        resetState();

        if (useContextColor) {
            color = pickColor();
        }
        // The variant is drawn from rng before configurePaint reseeds it.
        pickVariant();

        if (context != null) {
            context.load(variant, color, true);
            widthMax = context.config.maxSize;
            widthMin = context.config.minSize;
        }

        configurePaint();
    }


    /**
     * SparkBrush's prepare does not reach applyPaint, which loads the stamp, so it runs first.
     */
    @Override
    public void prepare() {
        applyPaint();
        super.prepare();
    }


    @Override
    public void resetOrigin(float x, float y) {
        // The coordinates are ignored; lastPoint goes back to the origin.
        lastPoint.x = 0;
        lastPoint.y = 0;
    }




    public void drawBitmap(Canvas canvas, float x, float y) {

        try {
            corePaint.setFilterBitmap(true);
            corePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            canvas.drawBitmap(context.stampBitmap, x, y, corePaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public Rect stampRepeated(Canvas canvas, float x, float y) {
        x = (int) x;
        y = (int) y;


        try {
            dirtyArea.setEmpty();
            int width = context.shapeBitmap.getWidth();
            int height = context.shapeBitmap.getHeight();

            // This is the bitmap size plus a margin; after offsetTo it spans width + 6 by height +
            // 6 from sx, sy.
            dirtyRect.set(-2, -2, width + 2 * 2, height + 2 * 2);

            int repeat = context.config.maxCount;
            // Gives 1 to maxCount copies; with maxCount 3, one, two or three stamps.
            repeat = rng.nextInt(repeat) + 1;

            for (int i = 0; i < repeat; i++) {

                matrix.reset();

                // Drawing at minus half the size centres the bitmap on the matrix origin, so
                // rotation and scaling act around its centre.
                int sx = -width / 2;
                int sy = -height / 2;
                canvas.save();

                // The pre operations apply to the bitmap first: it is scaled, then rotated, then
                // moved to the point plus the scatter.
                matrix.setTranslate((int)x, (int)y);

                float sp = context.config.scatter;
                if (sp != 0) {
                    int spx = randomSpread(width, sp);
                    int spy = randomSpread(height, sp);
                    matrix.postTranslate(spx, spy);
                }

                int angle = context.config.rotation;
                if (angle != 0) {
                    angle = randomInRange(-angle/2, angle/2);
                    matrix.preRotate(angle);
                }

                float scale;
                if (context.config.randomSize) {
                    scale = randomInRange((int)widthMin, (int)widthMax);
                } else {
                    scale = (int) this.width;
                }
                // Dividing by the local bitmap width, not the field, makes the stamp that many
                // pixels wide; size 100 on a 50-pixel bitmap gives scale 2.
                scale = scale * 1f / width; // because of bitmap size

                if (scale != 1) {
                    matrix.preScale(scale, scale);
                }

                canvas.concat(matrix);

                drawBitmap(canvas, sx, sy);

                canvas.restore();

                dirtyRect.offsetTo(sx, sy);
                Rect src = clipToBounds(dirtyRect);
                dirtyArea.union(src);

            }

            return dirtyArea;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public boolean isNear(float x, float y) {
        // Spacing is a fraction of the bitmap width; a 50-pixel bitmap with spacing 0.5 needs 25
        // pixels of travel.
        float delta = context.shapeBitmap.getWidth() * context.config.spacing;
        float dx = x - lastPoint.x;
        float dy = y - lastPoint.y;
        return delta * delta > dx * dx + dy * dy;
    }


    @Override
    public void configurePaint() {
        // Reseeding with the fixed seed makes every configure replay the same scatter, rotation
        // and size sequence.
        rng.setSeed(seed);
    }


    @Override
    public float[] getParams() {
        float[] p = new float[paramCount];
        p[0] = variant;
        return p;
    }


    public void pickVariant() {
        // Picks one of 14 variants, 1109 to 1122.
        variant = 1109 + rng.nextInt(14);
    }


    public int variant;
}
