/*
 * Paints a stroke as a trail of rotated, scaled copies of the context's stamp bitmap. drawQuad
 * subdivides each quadratic segment using a tolerance derived from the width. At each resulting
 * point it draws the stamp in SCREEN mode with a random rotation and a size of currentSize,
 * collecting the mapped dirty rectangles into bounds. prepare must run before drawing because it
 * reads the stamp bitmap size and sets stampWidth, stampHeight, dirtyRect and tolerance; refresh
 * does the same without randomizing or reseeding. resetPaint reseeds random, so each prepare
 * repeats the same rotations.
 */
package com.dorravik.studio.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.context.BrushContext;
import com.dorravik.studio.resources.geom.StrokePoint;

public class StampBrush extends BaseBrush {

	/**
	 * Fraction of the width used as the subdivision tolerance.
	 */
	protected float sizeRatio = 0.2f;
	protected int defaultAlpha;
	protected PointF pointA = new PointF();
	protected PointF pointB = new PointF();
	protected PointF pointC = new PointF();

	PorterDuffXfermode screenMode;

	protected Rect dirtyRect = new Rect();
	
	/**
	 * Target on-screen width of one stamp; placeStamp divides it by stampWidth to get the scale.
	 */
	protected float currentSize;
	
	public StampBrush(int tid, BrushContext ctx) {
		
		brushId = tid;
		
		screenMode  = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		
		defaultWidth = 20;
		width = 50;
		dynamicSize = false;
		if (ctx != null) {
			context = ctx;
			
			
		}
		filled = false;
		useSpacing = true;
		alpha = 50;
		defaultAlpha = 50;
		smoothing = false;
		
		stamping = true;
	}

	


	
	@Override
	public Rect drawQuad(Canvas canvas, StrokePoint a, StrokePoint b, StrokePoint c) {
		try {
			pointA.set(a.x, a.y);
			pointB.set(b.x, b.y);
			pointC.set(c.x, c.y);
			
		
			
			// The subdivider is created on first use and reused across segments.
			if (subdivider == null) {
				subdivider = new PathSubdivider();
			}
			subdivider.setTolerance(tolerance);
			
			subdivider.subdivideQuad(pointA , pointB, pointC);
			
			
			
			int count = subdivider.getPointCount();
			PointF[] points = subdivider.getPoints();
			
			bounds.setEmpty();
			
			for (int i = 0 ; i < count ; i++) {
				// Drawing at minus half the stamp size centres the stamp on the point once
				// placeStamp's transform applies.
				int rmx = -stampWidth / 2;
				int rmy = -stampHeight / 2;
				
				
				// save and restore keep each stamp's transform from building on the previous one.
				canvas.save();
				placeStamp(canvas, (int)points[i].x, (int)points[i].y );
				
				paint.setFilterBitmap(true);
				paint.setXfermode(screenMode);
				
				canvas.drawBitmap(context.stampBitmap, rmx, rmy, paint);
				canvas.restore();
				
				// dirtyRect has the stamp's size. Once moved to the drawing origin, it is mapped
				// and merged into bounds.
				dirtyRect.offsetTo(rmx,  rmy);
				
				bounds.union(mapRect(dirtyRect));
			}		
			
			// The stamps are repeated under each symmetry transform. addStampMirrors runs only on this
			// path.
			if (symmetry != 1) {
				for (int i = 0 ; i < transforms.length ; i++) {
					canvas.save();
					canvas.concat(transforms[i]);
					
					for (int j = 0 ; j < count ; j++) {
						// Each mirrored copy is drawn at the plain point minus half the stamp
						// size, without placeStamp's rotation or scale, using the paint left by
						// the last stamp.
						canvas.drawBitmap(context.stampBitmap, (int)(points[j].x - stampWidth / 2), (int)(points[j].y - stampHeight / 2), paint);
					}
					canvas.restore();
				}
				
				addStampMirrors();
			}		
			
			
			return bounds;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			// Any failure returns null instead of bounds.
			return null;
		} catch (Error ex2) {
			ex2.printStackTrace();
			
			return null;
		}
	}

	@Override
	protected void randomizeSize() {
		if (randomWidth) {
			// Width is drawn from minWidth up to, but not including, maxWidth: 4 and 40 give 4 to
			// 39. Equal limits leave width and currentSize unchanged.
			int size = (int)(maxWidth - minWidth);
			
			if (size != 0) { 
				width = minWidth + random.nextInt(size);
		
				currentSize = width;
			}
		}
	}
	
	@Override
	public void setSize(float size) {
		// The argument is ignored: width and currentSize always become 100.
		width = 100;
		currentSize = width;
	}

	protected void placeStamp(Canvas canvas, int x, int y) {
		matrix.setTranslate(x, y);
		// Each stamp gets a whole-degree rotation from 0 to 359.
		matrix.preRotate(random.nextInt(360));
		
		// currentSize 50 on a 25-pixel stamp gives scale 2; a scale of exactly 1 skips the scale
		// step.
		float scale = currentSize * 1.0f / stampWidth;
		if (scale != 1) {
			matrix.preScale(scale, scale);
		}
		canvas.concat(matrix);
	}
	
	@Override
	public void onPosition(float x, float y) {

	}

	@Override
	public void applyParams(float[] p) {

	}

	@Override
	public void setContext(BrushContext context) {
		this.context = context;
		
		
	}
	
	@Override
	public void prepare() {
		randomizeSize();
		if (randomColor) {
			color = pickColor();
		}
		// The color goes to the context before the stamp bitmap's size is read.
		context.setColor(color);
		
		stampWidth = context.stampBitmap.getWidth();
		stampHeight = context.stampBitmap.getHeight();
		
		dirtyRect.set(0, 0, stampWidth, stampHeight);
		
		// Width 50 with sizeRatio 0.2 gives tolerance 10.
		tolerance = (int)(width * sizeRatio);
		currentSize = width;
		resetPaint();
		
		
	}
	
	@Override
	public void setAlpha(int a) {
		this.alpha = a;
		
	}

	@Override
	public void refresh() {

		// Same setup as prepare, but keeps the current width and color and does not reseed random.
		context.setColor(color);
		
		stampWidth = context.stampBitmap.getWidth();
		stampHeight = context.stampBitmap.getHeight();
		
		
		dirtyRect.set(0, 0, stampWidth, stampHeight);
		
		tolerance = (int)(width * sizeRatio);
		currentSize = width;
		
		
		
	}

	@Override
	public void release() {
		cache = null;
	}
	
	@Override
	public void resetPaint() {
		// Reseeding makes each prepare replay the same stamp rotations.
		random.setSeed(seed);
	}


	protected int pickColor() {
		int col = Color.RED;

		if (colorSource != null) {
			col = colorSource.pickRandomSwatch();
		}
		return col;
	}

	@Override
	public float[] getParams() {
		return null;
	}
	
}
