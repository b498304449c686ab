package com.dorravik.studio.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.geom.StrokePoint;

/**
 * Draws a shape from the last point (origin) to each point along the curve; the points lie about
 * the brush width apart. configure sets the pen width the shapes are outlined with.
 */
public class ShapeBrush extends BaseBrush {
	protected Path path = new Path();
	protected PointF origin = new PointF();
	protected int penSize = 1;

	private PointF start = new PointF();
	private PointF control = new PointF();
	private PointF end = new PointF();
	private RectF pathBounds = new RectF();

	protected void configure(int psize) {
		penSize = psize;
	}

	/** A line from origin; subclasses draw their own shape. */
	protected void drawRibbon(Canvas canvas, float x, float y) {
		path.reset();
		path.moveTo(origin.x, origin.y);
		path.lineTo(x, y);
		canvas.drawPath(path, paint);
		updateBounds(path);
	}

	/** Adds the path's area, and the pen around it, to bounds. */
	public void updateBounds(Path p) {
		p.computeBounds(pathBounds, false);
		pathBounds.inset(-penSize - 2, -penSize - 2);
		Rect r = new Rect();
		pathBounds.roundOut(r);
		bounds.union(r);
	}

	@Override
	public void prepare() {
		resetPaint();
	}

	@Override
	public void resetPaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(penSize);
		paint.setColor(color);
	}

	@Override
	public void resetOrigin(float x, float y) {
		origin.set(x, y);
	}

	@Override
	public Rect drawQuad(Canvas canvas, StrokePoint a, StrokePoint b, StrokePoint c) {
		if (subdivider == null)
			subdivider = new PathSubdivider();
		start.set(a.x, a.y);
		control.set(b.x, b.y);
		end.set(c.x, c.y);
		subdivider.setTolerance(Math.max(1, width));
		subdivider.subdivideQuad(start, control, end);
		int count = subdivider.getPointCount();
		PointF[] points = subdivider.getPoints();
		bounds.setEmpty();
		for (int i = 0; i < count; i++) {
			drawRibbon(canvas, points[i].x, points[i].y);
			origin.set(points[i]);
		}
		return bounds;
	}
}
