/*
 * Draws a quadratic curve segment as a chain of glowing dots. The curve is split into points, and
 * a dot is drawn only where a point lies at least one spacing (equal to the width) from the last
 * dot; lastPoint carries that spacing across calls. Each dot is a blurred coloured ring from the
 * glow paint plus a tiny white centre from the core paint, and mirrored copies replay the same
 * choice of points under each symmetry transform.
 */
package com.dorravik.studio.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dorravik.paint.ColorMode;
import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.geom.StrokePoint;

/**
 * Neon-style necklace brush.
 */
public class NeonNecklaceBrush extends NeonBrush {


    private String logTag = "NeonNecklaceBrush";

    private float spacing;

    private Path linePath = new Path();
    private Path dotPath = new Path();

    PointF startPoint = new PointF();
    PointF endPoint = new PointF();
    PointF controlPoint = new PointF();

    PointF lastPoint = new PointF();
    /**
     * Holds lastPoint as it was when the call began, so each mirrored pass restarts the spacing
     * check from the same state.
     */
    PointF previousLastPoint = new PointF();

    RectF bounds = new RectF();
    Rect dirtyRect = new Rect();


    public NeonNecklaceBrush(int id) {
        super(id);

        brushId = 129;

        widthMax = 10f;
        widthMin = 4f;
        width = 5f; // -> spacing

        continuous = false;

        // Starting at the origin, points within one spacing of (0, 0) are skipped until a dot is
        // drawn elsewhere.
        lastPoint.x = 0;
        lastPoint.y = 0;
    }

    private boolean isNearLast(PointF p) {
        float dx = lastPoint.x - p.x;
        float dy = lastPoint.y - p.y;
        // Squared distances avoid a square root; with spacing 5, a point 4 away (16 < 25) is
        // skipped and one 6 away is drawn.
        return spacing * spacing > dx * dx + dy * dy;
    }



    @Override
    public Rect drawNecklace(Canvas canvas, StrokePoint start, StrokePoint end, StrokePoint control) {

        startPoint.set(start.x, start.y);
        endPoint.set(end.x, end.y);
        controlPoint.set(control.x, control.y);

        if (subdivider == null) {
            Log.e(logTag, "no quad tool ");
            subdivider = new PathSubdivider();
        }

        subdivider.setTolerance(20);
        subdivider.subdivideQuad(startPoint, controlPoint, endPoint);
        int count = subdivider.getPointCount();

        PointF[] points = subdivider.getPoints();
        int x;
        int y;

        dirtyArea.setEmpty();
        previousLastPoint.set(lastPoint);

        for (int i = 0; i < count; i++) {
            // The core line uses integer coordinates, while the ring is centred on the exact float
            // point.
            x = (int)points[i].x;
            y = (int)points[i].y;

            if (isNearLast(points[i])) {
                continue;
            }

            lastPoint.set(points[i]);

            linePath.reset();
            linePath.moveTo(x, y);
            // This half-pixel segment is stroked with round caps at the core width, which draws a
            // small white centre dot.
            linePath.lineTo(x + 0.5f, y + 0.5f);

            dotPath.reset();
            // With width 5 the ring has radius 2.5 and is stroked by the glow paint 7 wide with
            // blur 8.
            dotPath.addCircle(points[i].x, points[i].y, width / 2, Path.Direction.CCW);


            for (int j = 0; j < passes; j++) {
                canvas.drawPath(dotPath, glowPaint);
            }

            canvas.drawPath(linePath, corePaint);
            // dirtyBounds returns the shared dirtyRect, so it is merged before the next call
            // overwrites it.
            Rect dotArea = dirtyBounds(linePath, width + blurRadius + 10);
            // With width 5 blurRadius is 8, so each dot's bounds grow by 23 on every side before
            // the union.
            dirtyArea.union(dotArea);
        }

        if (symmetry != 1) {
            for (int i = 0; i < transforms.length; i++) {

                canvas.save();
                canvas.concat(transforms[i]);
                // Restoring the saved point makes each transformed copy skip exactly the points
                // the first pass skipped, and lastPoint ends where the first pass left it.
                lastPoint.set(previousLastPoint);

                for (int j = 0; j < count; j++) {

                    x = (int)points[j].x;
                    y = (int)points[j].y;

                    if (isNearLast(points[j])) {
                        continue;
                    }
                    lastPoint.set(points[j]);

                    linePath.reset();
                    linePath.moveTo(x, y);
                    linePath.lineTo(x + 0.5f, y + 0.5f);

                    dotPath.reset();
                    dotPath.addCircle(points[j].x, points[j].y, width / 2, Path.Direction.CCW);

                    for (int k = 0; k < passes; k++) {
                        canvas.drawPath(dotPath, glowPaint);
                    }
                    canvas.drawPath(linePath, corePaint);
                }
                canvas.restore();
            }
            finishMirroring();
        }


        return dirtyArea;
    }


    /**
     * Grows the path bounds by the inset on every side and truncates to ints, clamping only left
     * and top at 0. For example, bounds 100 to 100.5 with inset 23 give 77 to 123.
     */
    protected Rect dirtyBounds(Path path, float inset) {
        path.computeBounds(bounds, false);
        float left = bounds.left - inset;
        float right = bounds.right + inset;
        float top = bounds.top - inset;
        float bottom = bounds.bottom + inset;

        left = Math.max((int) left, 0);
        top = Math.max((int) top, 0);

        dirtyRect.set((int) left, (int) top, (int) right, (int) bottom);
        return dirtyRect;
    }


    @Override
    public void applyPaint() {
        resetState();

        if (useContextColor && palette != null) {
            color = palette.nextSwatch();
        }
        if (palette != null) {
            if (palette.getMode() == ColorMode.BRIGHT_COLOR) {
                // Both palette modes and the no-palette case use width * 1.2 + 1, so width 5 gives
                // a glow 7 wide.
                glowWidth = width * 1.2f + 1f;
            } else {
                glowWidth = width * 1.2f + 1f;
            }
        } else {
            glowWidth = width * 1.2f + 1f;
        }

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

        // Because spacing follows the width, a wider brush also spreads its dots further apart.
        spacing = width;

        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setColor(color);
        glowPaint.setStrokeWidth(glowWidth);

        // The blur radius here is width + 3 (8 at width 5), against width + 10 in NeonBrush.
        blurRadius = width + 3f;
        blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        glowPaint.setMaskFilter(blurFilter);

        /*
        Core paint
         */
        corePaint.setAntiAlias(true);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        // The alpha of 200 must be set after this call, because setColor replaces the alpha along
        // with the colour channels.
        corePaint.setColor(Color.WHITE);

        corePaint.setStrokeWidth(width);

        // ..make the glow more visible
        corePaint.setAlpha(200);
    }
}
