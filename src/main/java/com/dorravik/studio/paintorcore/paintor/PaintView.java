package com.dorravik.studio.paintorcore.paintor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorravik.studio.painting.Painting;

/**
 * Shows a Painting on a surface. Touches draw strokes: a move shorter than the touch tolerance
 * adds no point, and the area each point changes is drawn again. When a stroke ends the handler
 * gets MSG_PAINT_CHANGED.
 */
public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
	public static final int MSG_PAINT_CHANGED = 160;

	public Handler handler;
	protected Painting painting;
	protected int touchTolerance;
	private float lastX;
	private float lastY;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setTouchTolerance(int tolerance) {
		touchTolerance = tolerance;
	}

	public void setPainting(Painting painting) {
		this.painting = painting;
	}

	public Painting getPainting() {
		return painting;
	}

	/**
	 * Draws the painting's area r onto the surface; the whole painting when r is null or full.
	 */
	public void renderPainting(Rect r, boolean full) {
		if (painting == null)
			return;
		Rect area = full || r == null ? null : new Rect(r);
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas(area);
		if (canvas == null)
			return;
		try {
			painting.draw(canvas, area, false);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Draws the bitmap, if any, into the painting, then shows it; with replay the painting's
	 * strokes are played back one by one.
	 */
	public void loadPainting(Bitmap bitmap, boolean replay) {
		if (bitmap != null)
			painting.drawToMain(bitmap);
		if (replay)
			painting.start(getHolder());
		else
			renderPainting(null, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (painting == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		Rect dirty;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dirty = painting.beginStroke(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastX) < touchTolerance && Math.abs(y - lastY) < touchTolerance)
				return true;
			dirty = painting.continueStroke(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dirty = painting.endStroke(x, y);
			if (handler != null)
				handler.sendEmptyMessage(MSG_PAINT_CHANGED);
			break;
		default:
			return true;
		}
		lastX = x;
		lastY = y;
		if (dirty != null && !dirty.isEmpty())
			renderPainting(dirty, false);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderPainting(null, true);
	}

	/** A playback still running stops with the surface. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (painting != null)
			painting.stop();
	}
}
