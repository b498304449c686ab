package com.dorravik.studio.resources.stroke;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.brush.CanvasSettings;
import com.dorravik.studio.resources.geom.StrokePoint;

import java.util.ArrayList;

/**
 * A stroke: its points, the brush and settings it was drawn with, and the area it covers. Points
 * are joined by quadratic curves through the midpoints between them; the last piece ends on the
 * last point.
 */
public class Stroke {
	public ArrayList points = new ArrayList();
	public Rect bounds = new Rect();
	public CanvasSettings settings;
	public BaseBrush brush;

	private Path path = new Path();
	/** Where the drawn curve ends so far. */
	private StrokePoint end;

	public Stroke() {
	}

	public void setBrush(BaseBrush brush) {
		this.brush = brush;
		settings = new CanvasSettings(brush);
	}

	public BaseBrush getBrush() {
		return brush;
	}

	public int getBrushType() {
		return settings.brushType;
	}

	/**
	 * Adds a point. A live point (replay false) takes the brush's width, and the first one
	 * prepares the brush; replayed points keep their values and the caller prepares the brush.
	 */
	public void addPoint(StrokePoint p, boolean replay) {
		if (points.isEmpty()) {
			if (!replay)
				brush.prepare();
			path.reset();
			path.moveTo(p.x, p.y);
			end = p;
			brush.resetOrigin(p.x, p.y);
		}
		if (!replay)
			p.size = brush.width;
		points.add(p);
		brush.onPosition(p.x, p.y);
	}

	/** Draws up to the midpoint before p; more points follow. */
	public Rect drawPoint(Canvas canvas, StrokePoint p, boolean replay) {
		return drawPiece(canvas, extend(p, replay, false));
	}

	/** Draws the last piece, which ends on p. */
	public Rect drawLastPoint(Canvas canvas, StrokePoint p, boolean replay) {
		return drawPiece(canvas, extend(p, replay, true));
	}

	/** Draws a straight piece to the replayed point p. */
	public Rect drawPointDirect(Canvas canvas, StrokePoint p) {
		addPoint(p, true);
		path.lineTo(p.x, p.y);
		StrokePoint[] piece = { end, end, p };
		end = p;
		return drawPiece(canvas, piece);
	}

	/**
	 * Draws the whole stroke again with another brush, which is prepared here; continuous brushes
	 * draw their path once at the end.
	 */
	public Rect drawWithBrush(Canvas canvas, BaseBrush b) {
		Stroke s = new Stroke();
		s.setBrush(b);
		s.addPoint((StrokePoint) points.get(0), true);
		b.prepare();
		Rect rect = new Rect();
		for (int i = 1; i < points.size(); i++) {
			StrokePoint p = (StrokePoint) points.get(i);
			b.setSize(p.size);
			boolean last = i == points.size() - 1;
			StrokePoint[] piece = s.extend(p, true, last);
			if (last || !b.continuous) {
				Rect r = s.drawPiece(canvas, piece);
				if (r != null)
					rect.union(r);
			}
		}
		return rect;
	}

	/** Adds p and grows the path; returns the new piece: start, control point and end. */
	private StrokePoint[] extend(StrokePoint p, boolean replay, boolean last) {
		StrokePoint prev = (StrokePoint) points.get(points.size() - 1);
		addPoint(p, replay);
		StrokePoint to = last ? p : new StrokePoint((prev.x + p.x) / 2, (prev.y + p.y) / 2);
		path.quadTo(prev.x, prev.y, to.x, to.y);
		StrokePoint[] piece = { end, prev, to };
		end = to;
		return piece;
	}

	/** Continuous brushes draw the whole path so far, the others the piece alone. */
	private Rect drawPiece(Canvas canvas, StrokePoint[] piece) {
		if (brush.stepSize > 0)
			brush.updateWidth();
		Rect r = brush.continuous ? brush.drawGlow(canvas, path) : brush.drawQuad(canvas, piece[0], piece[1], piece[2]);
		if (r != null)
			bounds.union(r);
		return r;
	}

	/**
	 * Lets go of what drawing the stroke held; the points stay for undo, replay and saving.
	 */
	public void reset() {
		path.reset();
		end = null;
		if (brush != null)
			brush.release();
	}

	/** Ends a replayed stroke. */
	public void finish() {
		brush.onFinish();
		reset();
	}
}
