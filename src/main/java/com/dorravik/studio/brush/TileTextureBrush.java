/*
 * Lays a repeating texture along a stroke in square tiles whose alpha comes from a tile mask.
 * resetPaint turns the source bitmap into a repeating shader on paint, sizes the stamp to the
 * whole-pixel width, and fetches a mask of that size from the context. drawQuad subdivides each
 * quadratic segment, and at each point it clears a shared off-screen tile. It then fills the tile
 * with the shader aligned to canvas coordinates, keeps only what the mask covers, and draws the
 * tile onto the canvas. The off-screen tile and its canvas are static, so all instances share and
 * may resize them.
 */
package com.dorravik.studio.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.context.BrushContext;
import com.dorravik.studio.resources.geom.StrokePoint;

public class TileTextureBrush extends BaseBrush {
	/**
	 * Texture loaded from the context under this brush's id; it feeds the shader.
	 */
	protected Bitmap sourceBitmap;
	/**
	 * Mask bitmap from the context whose alpha shapes each tile.
	 */
	protected Bitmap tileTexture;
	
	
	private Path clipPath = new Path();
	
	private Paint clearPaint = new Paint();
	
	private RectF clipRect = new RectF();
	protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	
	Paint maskPaint = new Paint();

	
	protected PointF cornerA = new PointF();
	protected PointF cornerB = new PointF();
	protected PointF cornerC = new PointF();
	
	Rect tileRect = new Rect();
	private String brushName;
	
	
	
		public TileTextureBrush(int tid, BrushContext ctx) {
		brushName = "Tile Texture Brush";
		
		brushId = tid;
		context = ctx;
		defaultWidth = 20;
		width = 50;
		dynamicSize = false;
		filled = false;
		useSpacing = false;
		
		if (ctx != null) {
			context = ctx;
			
			sourceBitmap = ctx.loadTexture(tid);
			
			
		}
		seed = System.currentTimeMillis();
		maxWidth = 100;
		minWidth = 60;
	}
	
	/**
	 * Static, so one tile bitmap serves every instance and is rebuilt whenever a brush with
	 * another width uses it.
	 */
	private static Bitmap tileCache;
	
	private static Canvas tileCanvas;
	
	
	private void ensureTileBitmap() {
		if (tileCache == null || tileCache.isRecycled() ||  tileCache.getWidth() != width) {
		
			// The tile is square, width by width, matching the stampWidth and stampHeight set in
			// resetPaint.
			tileCache = Bitmap.createBitmap((int)width, (int)width, Bitmap.Config.ARGB_8888);
			tileCanvas = new Canvas(tileCache);
		}
		
		
	}

	@Override
	public Rect drawQuad(Canvas canvas, StrokePoint a, StrokePoint b, StrokePoint c) {
		try {
			// Another instance may have resized the shared tile since this one was prepared.
			ensureTileBitmap();
			cornerA.set(a.x, a.y);
			cornerB.set(b.x, b.y);
			cornerC.set(c.x, c.y);
			
		
			
			if (subdivider == null) {
				Log.e(brushName, "no quad tool ");
				subdivider = new PathSubdivider();
				
				
	
			}
			subdivider.setTolerance(tolerance);
		
		
			subdivider.subdivideQuad(cornerA , cornerB, cornerC);
		
		
		
			int count = subdivider.getPointCount();
			PointF[] points = subdivider.getPoints();
		
			bounds.setEmpty();
			
			
			for (int i = 0 ; i < count ; i++) {
				// tileRect is reset each time because offsetTo below moves it to canvas
				// coordinates.
				tileRect.set(0 , 0 , stampWidth, stampHeight);
			
				// Top-left corner that centres the tile on the subdivided point.
				int tx = (int)(points[i].x - stampWidth / 2);
				int ty = (int)(points[i].y - stampHeight / 2);
			
			
			
				
			
				tileCanvas.save();
				
				
				// Clears the previous tile so no earlier texture shows through.
				clearRect(tileCanvas, tileRect);
			
				// Shifting by the tile's canvas position makes the shader sample the texture at
				// the stroke's real position, so neighbouring tiles line up. The rectangle at (tx,
				// ty) then lands at the tile's origin.
				tileCanvas.translate(-tx, -ty);
				
				tileRect.offsetTo(tx, ty);
				
				tileCanvas.drawRect(tileRect, paint);
				
				
				// DST_IN keeps the textured pixels only where the mask has alpha, scaled by that
				// alpha.
				maskPaint.setXfermode(maskMode);
				
				
				tileCanvas.drawBitmap(tileTexture, tx, ty, maskPaint);
				
				tileCanvas.restore();
				
				canvas.save();
				canvas.drawBitmap(tileCache, tx, ty, null);
				
				
				canvas.restore();
				
				// tileRect now sits at (tx, ty) in canvas coordinates, matching where the tile was
				// drawn.
				bounds.union(tileRect);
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
	public void onPosition(float x, float y) {

	}

	protected void clearRect(Canvas canvas, Rect bounds) {
		try {
			// CLEAR zeroes every covered pixel whatever the paint color, within a rectangle given
			// in the tile's own coordinates.
			clearPaint.setColor(0x00ffffff);
			clearPaint.setStyle(Paint.Style.FILL);
			clearPaint.setXfermode(clearMode);
			clipRect = new RectF(); 
			clipRect.set(bounds);
			clipPath.reset();
			clipPath.addRect(clipRect, Path.Direction.CW);

			canvas.drawPath(clipPath, clearPaint);
		} catch (NullPointerException ex) {
			
		}
	}
	
	@Override
	public void setContext(BrushContext context) {
		this.context = context;
		if (context != null) {
			sourceBitmap = context.loadTexture(brushId);
			
	
		}

	}

	@Override
	public void applyParams(float[] p) {

	}

	@Override
	public void prepare() {
		resetPaint();

	}
	@Override
	public void release() {
		sourceBitmap = null;
	}


	
	@Override
	public void resetPaint() {
		
		// Truncating width keeps the tile bitmap, the stamp size and the cached-width check in
		// agreement.
		width = (int)width;
		// Width 50 gives tolerance 15.
		tolerance = (int)(width * 0.3);
		
		stampWidth = (int)width;
		stampHeight = (int)width;
		
		// REPEAT in both directions lets the texture cover any tile position.
		BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(shader);
		random.setSeed(seed);
		
		ensureTileBitmap();
		// The mask is fetched at the same whole-pixel width as the tile.
		tileTexture = context.getTileBitmap((int)width);
		
	}
	
	@Override
	public float[] getParams() {
		return null;
	}
	
}
