/*
 * Scatters sprite sparks: for each accepted point, drawSpark paints one to count copies of the
 * context's base bitmap in white, then its glow bitmap in SCREEN mode. Each copy is randomly
 * jittered, rotated and optionally resized. paintAt and drawAt both skip points within one scaled
 * bitmap width of lastPoint, but only paintAt moves lastPoint forward. resetPaint reseeds random
 * with the stored seed, so every prepare replays the same random sequence. Drawing reads context,
 * its bitmaps and its settings, so a context must be set first.
 */
package com.dorravik.studio.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorravik.studio.resources.context.BrushContext;
import com.dorravik.studio.resources.geom.StrokePoint;

public class SparkBrush extends BaseBrush  {

	/**
	 * Position of the last spark drawn by paintAt. It starts at (0, 0), so early points near the
	 * canvas origin are skipped.
	 */
	protected StrokePoint lastPoint = new StrokePoint(0, 0);
	protected Rect dirtyRect = new Rect();
	private String brushName = "SparkBrush";
	
	public SparkBrush() {
	}
	
	public SparkBrush (int id, BrushContext ctx) {
	
		brushId = id;
		context = ctx;
		defaultWidth = 100;
		width = 100;
		dynamicSize = false;
		filled = false;
		useSpacing = false;
		if (ctx != null) {
			ctx.selectBrush(id);
			maxWidth = ctx.settings.maxWidth;
			minWidth = ctx.settings.minWidth;
		}
		seed = System.currentTimeMillis();
	}
	
	protected int randomSpread(int value, float sourceFraction) {
		// Spreads around zero: value 40 with fraction 0.5 gives amount 20 and an offset from -10
		// to 9.
		int amount = (int)(sourceFraction * value);
		return randomInRange(-amount / 2, amount / 2);
	}
	
	/**
	 * Equal bounds give that value; otherwise the upper bound is never returned.
	 */
	protected int randomInRange(int min, int max) {
		if (max == min) {
			return max;
		}
		// nextInt needs a positive bound, so max must exceed min when this line is reached.
		return min + random.nextInt(max-min);
	}

	@Override
	public Rect paintAt(Canvas canvas, float x, float y) {
		bounds.setEmpty();
		if (isNear(x,y)) {
			return bounds;
		}
		drawSpark(canvas, x, y);
		
		lastPoint.x = x;
		lastPoint.y = y;
		
		return bounds;
	}
	
	@Override
	public void onPosition(float x, float y) {

	}

	@Override
	public void setContext(BrushContext context) {
		this.context = context;
		if (context != null) {
			context.selectBrush(brushId);
			
			maxWidth = context.settings.maxWidth;
			minWidth = context.settings.minWidth;
			
	
		}
		
	}

	@Override
	public void applyParams(float[] p) {
	

	}

	@Override
	public void prepare() {
		randomizeSize();
		if (randomColor) {
			color = pickColor();
		}
		resetPaint();
		
	}

	@Override
	public Rect drawAt(Canvas canvas, float x, float y) {
		bounds.setEmpty();
		if (isNear(x,y)) {
			return bounds;
		}
		drawSpark(canvas, x, y);
		
		return bounds;
	}

	@Override
	public void resetOrigin(float x, float y) {
		// Moves the last point back to (0, 0) rather than to the given position, so the next point
		// is tested against the canvas origin.
		lastPoint.x = 0;
		lastPoint.y = 0;

	}
    @Override
    public void setAlpha(int value) {
    }
	
	// true while the point is within one scaled bitmap width of the last spark
	public boolean isNear(float x, float y) {
		float dist = context.baseBitmap.getWidth() * context.settings.scale;

		float dx = x - lastPoint.x;
		float dy = y - lastPoint.y;
		return ((dx*dx + dy*dy) < dist*dist);
		
	}
	
	public Rect drawSpark(Canvas canvas, float x, float y) {
		// Truncating to int places each spark on a whole pixel before the jitter offset is added.
		int dx = (int)x;
		int dy = (int)y;
		
		
		int amt = 0;
		try {
			bounds.setEmpty();
		
			int h = context.baseBitmap.getHeight();
			int w = context.baseBitmap.getWidth();
			
			// Rect.set takes edges, so this padded rectangle is w + 6 by h + 6. Only its size is
			// kept once it is offset below.
			dirtyRect.set(-2 , -2, w + 4, h + 4);
		
			int count = context.settings.count;
			// Gives between 1 and count sparks per point. A count of 0 or less makes nextInt
			// throw, which the catch turns into a null result.
			amt = random.nextInt(count) + 1;
		
		
			for (int i = 0 ; i < amt ; i++) {
				
				matrix.reset();
				int l, t;
				l = -w / 2;
				t = -h / 2;
				
				canvas.save();
				
				// The translations move the sprite to the jittered point, while preRotate and
				// preScale act on the sprite first. Because the sprite is drawn centred at the
				// origin, it turns and scales about its own centre.
				matrix.setTranslate(dx, dy);
			
				float jitter = context.settings.jitter;
			
				if (jitter != 0) {
					int jx = randomSpread(w, jitter);
					int jy = randomSpread(h, jitter);
					
					matrix.postTranslate(jx, jy);
				}
				
				int rot = context.settings.rotation;
			
				if (rot != 0) {
				
					int a = randomInRange(-rot / 2 , rot / 2);
					matrix.preRotate(a);
				}
				
				int minSize = (int)this.minWidth;
				int maxSize = (int)maxWidth;
				
				int wx = (int)width;
				
				if (context.settings.randomSize) {
					wx = randomInRange(minSize, maxSize);
					
				}
				
				// Maps the bitmap width to the target size: a 50-pixel bitmap with width 100 is
				// drawn at scale 2.
				float scale = wx * 1.0f / w;
				if (scale != 1) {
					matrix.preScale(scale, scale);
				}
			
				canvas.concat(matrix);
			
			
			
				paint.setFilterBitmap(true);
				paint.setColor(Color.WHITE);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			
			
				// Drawing at (-w/2, -h/2) centres the bitmap on the transformed origin.
				canvas.drawBitmap(context.baseBitmap, l,  t, paint);

				paint.setColor(color);
				// The glow is composited with SCREEN over the base, which can only lighten the
				// pixels beneath it.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			
				canvas.drawBitmap(context.glowBitmap, l, t, paint);
			
				canvas.restore();
			
			
				// The padded rectangle is moved to the sprite's drawing origin and passed to
				// mapRect while matrix still holds this spark's transform. The results accumulate
				// in bounds.
				dirtyRect.offsetTo(l, t);
			
				bounds.union(mapRect(dirtyRect));
			
			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			// Any failure returns null. paintAt and drawAt ignore this result and return bounds as
			// filled so far.
			return null;
		} catch (Error ex2) {
			ex2.printStackTrace();
			
			return null;
		}
				
		
		return bounds;
		
	}
	
	@Override
	public void release() {

	}

	@Override
	public void resetPaint() {
		// Reseeding with the stored seed makes each prepare repeat the same count, jitter,
		// rotation and size sequence.
		random.setSeed(seed);
		
	}

	@Override
	public float[] getParams() {
		return null;
	}

	
	/**
	 * Falls back to red when no color source is set.
	 */
	protected int pickColor() {
		int col = Color.RED;

		if (colorSource != null) {
			col = colorSource.pickRandomSwatch();
		}
		return col;
	}

	
}
