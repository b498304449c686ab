/*
 * Keeps the pixel state of a drawing surface in five same-sized bitmaps: main for committed
 * strokes, overlay for the stroke in progress, temp for compositing, preview, and an undo
 * baseline. setSize creates all of them and canvasRect, so it must run before any drawing. Touch
 * input runs beginStroke, then continueStroke, then endStroke; most brushes paint segments onto
 * the overlay, and endStroke composites it into main with the brush alpha and records an undo
 * tile. draw and getPreview put background and main together for display. Undo and redo restore a
 * tile's region from its backup bitmap and replay its strokes. start, pause and stop drive a
 * render thread through the state field.
 */
package com.dorravik.studio.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.dorravik.paint.ColorMode;
import com.dorravik.paint.RandomColorPicker;
import com.dorravik.studio.document.io.ImageManager;
import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.style.BrushBase;
import com.dorravik.studio.resources.context.BrushContext;
import com.dorravik.studio.resources.geom.StrokePoint;
import com.dorravik.studio.resources.stroke.Stroke;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;

public class Painting implements Serializable
{

	protected String logTag = "Painting";
	/**
	 * Strokes in paint order; beginStroke appends the live stroke at once, so the last entry is
	 * the one being drawn.
	 */
	protected ArrayList strokes;
	/**
	 * Starts at -1 and is advanced per committed stroke, so it ends up as the index of the newest
	 * one.
	 */
	protected int strokeIndex;
	public ImageManager imageManager;
	
	/**
	 * Holds strokes only; background is painted separately by drawBackground, so main can stay
	 * transparent.
	 */
	protected Bitmap mainBitmap;
	protected Canvas mainCanvas;
	protected Bitmap backgroundBitmap;
	protected boolean hasBackground;
	
	protected Bitmap overlayBitmap;
	protected Canvas overlayCanvas;
	/**
	 * Overlay opacity used by drawLayer; applyBrushState sets it with useLayer, and
	 * resetLayerState restores 255 and no layer.
	 */
	protected int alpha;
	protected boolean useLayer;
	
	protected PorterDuffXfermode srcOverMode;
	protected PorterDuffXfermode srcMode;
	protected PorterDuffXfermode clearMode;
	
	protected Paint paint;
	protected Bitmap tempBitmap;
	protected Canvas tempCanvas;
	
	protected Bitmap previewBitmap;
	protected Canvas previewCanvas;
	
	/**
	 * Baseline that undo tiles reference; trimOldestUndo renders the strokes it drops into this
	 * bitmap.
	 */
	protected Bitmap undoBitmap;
	protected Canvas undoCanvas;
	
	public Rect canvasRect;
	/**
	 * beginStroke returns this same object, so a caller holding it sees later changes made by
	 * endStroke or drawSegment.
	 */
	protected Rect dirtyRect;
	
	public int width;
	public int height;
	
	public boolean saveable = true;
	
	public int brushType = 53;
	public int brushSpacing = 6;
	public int brushColor = Color.RED;
	public float brushSize = 5.0f;
	public int brushOpacity = 255;
	public int brushAlpha = 255;
	public int brushMode = 1;
	protected BrushBase listener = null;
	public boolean eraseMode = false;
	protected StrokePoint startPoint;
	protected StrokePoint lastPoint;
	public BrushContext brushContext;

	// render thread state: 1 running, 2 paused, 4 stopped
	public int state = 4;
	
	public boolean ready = false;
	
	protected Thread drawThread;
	protected boolean stopRequested;
	
	protected float density = 1.0f;
	public android.graphics.Matrix transform = new android.graphics.Matrix();
	protected Handler uiHandler;
	
	protected Context context;
	
	Paint fillPaint = new Paint();
	
	public BaseBrush brush;
	protected Stroke currentStroke;
	
	protected boolean drawing = false;
	
	protected Rect tempRect = new Rect();
	Random random = new Random();
	Path clearPath = new Path();
	Paint clearPaint = new Paint();
	RectF pathRect = new RectF();
	protected float posX;
	protected float posY;
	protected boolean changed;
	protected int zoom = 2;
	protected int maxZoom = 12;
	
	protected final int maxLayers = 5;
	protected ArrayList unusedList = new ArrayList();
	
	/**
	 * Strokes already rendered into the undo baseline, at most 25; copies of it are handed to
	 * brushes as their stroke list during replay.
	 */
	protected ArrayList recentStrokes = new ArrayList();
	
	/**
	 * Undo tiles, oldest first, capped at undoLimit by trimOldestUndo.
	 */
	protected ArrayList undoStack = new ArrayList();
	protected Stack redoStack = new Stack();
	protected int undoLimit = 10;
	/**
	 * Go negative on repeated empty undo or redo; only the first miss (-1) shows a toast, and a
	 * successful push resets them to 0.
	 */
	protected int undoCount = 0;
	protected int redoCount = 0;
	
	protected int backgroundColor;

	protected RandomColorPicker brightPalette;
	protected RandomColorPicker darkPalette;
	
	protected PathSubdivider subdivider = new PathSubdivider();
	
	public Painting(Context c)
	{
		strokes = new ArrayList();
		strokeIndex = -1;
		
		mainBitmap = null;
		mainCanvas = null;
		backgroundBitmap = null;
		hasBackground = false;
		
		overlayBitmap = null;
		overlayCanvas = null;
		alpha = 255;
		useLayer = false;
		
		alpha = 255;
		srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		
		paint = new Paint();
		tempBitmap = null;
		tempCanvas = null;
		
		previewBitmap = null;
		previewCanvas = null;

		undoBitmap = null;
		undoCanvas = null;
		
		dirtyRect = new Rect();
		
		saveable = true;
		brushType = 16;
		startPoint = new StrokePoint();
		lastPoint = new StrokePoint();
		
		context = c;
		
		brushContext = new BrushContext(context);
		
		if(context!=null)
			density = context.getResources().getDisplayMetrics().density;
		
		backgroundColor = Color.BLACK;
		
		brightPalette = new RandomColorPicker(32, ColorMode.BRIGHT_COLOR);
		darkPalette = new RandomColorPicker(32, ColorMode.DARK_COLOR);
	}
	
	/**
	 * Called once the stack exceeds undoLimit: renders the oldest tile's stroke into the undo
	 * bitmap so the baseline now contains it, then drops that stroke from the front of every later
	 * tile's item list, since tiles list strokes cumulatively from the baseline.
	 */
	protected void trimOldestUndo()
	{
		PageTile tile = (PageTile) undoStack.get(0);
		ArrayList restoreList = copyRecentStrokes();
		renderStroke(undoCanvas, tile.stroke, restoreList);
		recentStrokes.add(tile.stroke);
		
		// Keeps only the 25 most recent baked strokes, dropping the oldest first.
		int limit = 25;
		if(recentStrokes.size()>limit)
			recentStrokes.remove(0);
		
		for(int k=1;k<undoStack.size();k++)
		{
			PageTile t = (PageTile) undoStack.get(k);
			t.items.remove(0);
		}
		
		PageTile oldTile = (PageTile) undoStack.get(0);
		oldTile.recycle();
		undoStack.remove(0);
	}
	
	protected void clearUndoStack()
	{
		for(int i=0;i<undoStack.size();i++)
		{
			PageTile tile = (PageTile) undoStack.get(i);
			tile.recycle();
		}
		undoStack.clear();
	}
	
	public void clearRedoStack()
	{
		for(int j=0;j<redoStack.size();j++)
		{
			PageTile tile = (PageTile) redoStack.get(j);
			tile.recycle();
		}
		redoStack.clear();
	}
	
	/**
	 * Draws one point of a stroke and returns the area touched, clipped to the canvas, or null
	 * when nothing was drawn.
	 */
	public Rect drawSegment(Canvas canvas, Stroke stroke, BaseBrush brush, StrokePoint p, boolean replay, boolean more)
	{
		// 16: no brush; a replayed stroke keeps its own brush whatever the current setting is
		if(brush.type==16)
			return null;
		
		// only brush type 112 paints straight onto the given canvas
		if(brush.type != 112)
			canvas = overlayCanvas;
		
		Rect r = null;
		
		try
		{
			// Clipping the bounds first keeps clearArea and the returned rectangle inside the
			// bitmaps.
			stroke.bounds.intersect(canvasRect);
			
			// Wipes the stroke's current area on the overlay before the new point is drawn.
			if(brush.clipFirst && !stroke.bounds.isEmpty())
			{
				clearArea(overlayCanvas, stroke.bounds);
			}
			
			// more picks drawPoint for inner points and drawLastPoint for the closing one.
			if(more)
				r = stroke.drawPoint(canvas, p, replay);
			else
				r = stroke.drawLastPoint(canvas, p, replay);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			dirtyRect.setEmpty();
			return dirtyRect;
		}
		
		if(r!=null)
			r.intersect(canvasRect);

		return r;
	}
	
	
	/**
	 * Rebuilds a brush from the stroke's own recorded type and settings rather than the painting's
	 * current ones; the listener is applied first and the stroke's brush after, so recorded
	 * settings win.
	 */
	protected Rect renderStroke(Canvas canvas, Stroke stroke, ArrayList restoreList)
	{
		Rect rect = new Rect();
		BaseBrush brush = BaseBrush.create(stroke.getBrushType(), listener);
		
		brush.setContext(brushContext);
		brush.setCurve(subdivider);
		brush.setDensity(density);
		
		if(listener!=null)
			listener.apply(brush);
		stroke.brush.apply(brush);
		// Replay brushes see the supplied list, not the live strokes list.
		brush.strokes = restoreList;
		brush.init(stroke.settings.brushMode, width, height);
		
		// these brush types redraw the whole stroke in one pass
		if(stroke.getBrushType() == 53
				|| stroke.getBrushType() == 96
				|| stroke.getBrushType() == 51
		)
		{
			return stroke.drawWithBrush(canvas, brush);
		}
		
		// Other types are replayed point by point through a fresh Stroke, as during live drawing,
		// with replay set to true.
		Stroke s = new Stroke();
		s.setBrush(brush);
		
		brush.strokes.add(s);
		s.addPoint((StrokePoint) stroke.points.get(0),true);
		
		brush.prepare();
		applyBrushState(brush);
		
		for(int i=1;i<stroke.points.size();i++)
		{
			StrokePoint p = (StrokePoint) stroke.points.get(i);
			brush.setSize(p.size);
			// Every point but the last uses drawPoint; the last goes through drawLastPoint.
			boolean more = i < stroke.points.size()-1;
			
			Rect segmentRect = drawSegment(canvas, s, brush, p, true, more);
			if(segmentRect!=null)
			{
				tempRect.set(segmentRect);
				tempRect.intersect(canvasRect);
				rect.union(tempRect);
			}
			
			// After the last point the overlay is composited onto the target and wiped, as
			// endStroke does for live strokes.
			if(i==stroke.points.size()-1)
			{
				drawStrokeOverlay(canvas, s);
				clearArea(overlayCanvas, s.bounds);
			}
		}
		
		// applyBrushState set the layer flags above; they are reset so draw does not keep
		// compositing an empty overlay.
		resetLayerState();
		return rect;
	}
	
	public ArrayList getStrokes()
	{
		return strokes;
	}
	
	public void setBrushSize(float brushSize)
	{
		this.brushSize = brushSize;
	}
	
	public void setStrokeScale(float x, float y)
	{
		posX = x;
		posY = y;
		
		// Example: x 480 gives 5*480/240 = 10.
		brushSize = 5*x/240;
	}
	
	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
	}
	
	/**
	 * Recycles the previous background before replacing it; null clears hasBackground.
	 */
	public void setBackground(Bitmap bitmap)
	{
		if(backgroundBitmap!=null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		backgroundBitmap = bitmap;
		hasBackground = backgroundBitmap != null;
	}
	
	/**
	 * Builds the on-screen composite in temp within r: clear r, copy the input, then blend the
	 * overlay on top at the current alpha. An empty r leaves temp untouched.
	 */
	protected void drawLayer(Bitmap inputBitmap, Rect r)
	{
		if(r.isEmpty())
			return;
		
		paint.setAlpha(alpha);
		paint.setXfermode(srcOverMode);
		
		clearArea(tempCanvas, r);
		tempCanvas.save();
		tempCanvas.clipRect(r);
		tempCanvas.drawBitmap(inputBitmap, 0, 0, null);
		tempCanvas.drawBitmap(overlayBitmap, 0, 0, paint);
		tempCanvas.restore();
	}
	
	/**
	 * Draws the background image scaled to canvasRect, or fills with backgroundColor when there is
	 * none; drawing errors are only logged.
	 */
	protected void drawBackground(Canvas canvas)
	{
		try
		{
			Paint p = new Paint();
			p.setFilterBitmap(true);
			
			if(hasBackground)
				canvas.drawBitmap(backgroundBitmap, null, canvasRect, p);
			else
			{
				fillPaint.setColor(backgroundColor);
				canvas.drawRect(canvasRect, fillPaint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The CLEAR mode makes every pixel in r fully transparent whatever the paint colour; a null
	 * canvas throws inside and is ignored, so callers may pass canvases that do not exist yet.
	 */
	protected void clearArea(Canvas c, Rect r)
	{
		try
		{
			clearPaint.setColor(0x00FFFFFF);
			clearPaint.setStyle(Paint.Style.FILL);
			clearPaint.setXfermode(clearMode);
			pathRect.set(r);
			clearPath.reset();
			clearPath.addRect(pathRect, Path.Direction.CW);
			c.drawPath(clearPath, clearPaint);
		}
		catch (NullPointerException e)
		{ }
	}
	
	/**
	 * A null r means the whole canvas; pixelByPixelsMode shows the preview bitmap instead of main.
	 */
	public void draw(Canvas c, Rect r, boolean pixelByPixelsMode)
	{
		if(c == null)
			return;
		
		if(r==null)
			r = canvasRect;
		
		drawBackground(c);
		
		Bitmap b = pixelByPixelsMode ? previewBitmap : mainBitmap;
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		// transform only picks the filtering paint here; it is not applied to the canvas by this
		// method.
		if(!useLayer)
		{
			if(transform.isIdentity())
				c.drawBitmap(b, 0.0f, 0.0f, null);
			else
				c.drawBitmap(b, 0.0f, 0.0f, paint);
			return;
		}
		
		drawLayer(b, r);
		
		c.save();

		if(transform.isIdentity())
			c.drawBitmap(tempBitmap, 0.0f, 0.0f, null);
		else
			c.drawBitmap(tempBitmap, 0.0f, 0.0f, paint);
		
		c.restore();
			
		// Temp is wiped afterwards so the next drawLayer starts from an empty area.
		clearArea(tempCanvas, r);
	}

	/**
	 * Blends the overlay onto canvas within the stroke bounds, at the brush alpha when it has one
	 * and opaque otherwise; empty bounds draw nothing.
	 */
	protected void drawStrokeOverlay(Canvas canvas, Stroke s)
	{
		if(s.bounds.isEmpty())
			return;
		
		BaseBrush b = s.getBrush();
		
		if(b!=null && b.hasAlpha)
		{
			paint.setAlpha(b.alpha);
		}
		else
			paint.setAlpha(255);
		
		paint.setXfermode(srcOverMode);
		canvas.save();
		canvas.clipRect(s.bounds);
		canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, paint);
		canvas.restore();
	}
	
	public void onDraw(Canvas c)
	{
	}
	

	
	public void setTransform(Matrix matrix)
	{
		transform.set(matrix);
	}
	
	/**
	 * Grows each side by margin; a negative margin shrinks. Example: (10,10,20,20) with 2 becomes
	 * (8,8,22,22).
	 */
	public void inflateRect(Rect rect, int margin)
	{
		rect.left -= margin;
		rect.right += margin;
		rect.top -= margin;
		rect.bottom += margin;
	}
	
	/**
	 * Maps src through transform and rounds the result into dst.
	 */
	protected void transformRect(Rect src, Rect dst)
	{
		RectF r = new RectF(src);
		transform.mapRect(r);
		r.round(dst);
	}
	
	public boolean isEmpty()
	{
		return strokes==null || strokes.size()==0;
	}
	
	
	public void setHandler(Handler handler)
	{
		uiHandler = handler;
	}

	
	/**
	 * A new thread is created only when leaving the stopped state; calling while running changes
	 * nothing.
	 */
	public void start(SurfaceHolder surfaceHolder)
	{
		int previousState = state;
		if(previousState == 1)
			return;
		
		state = 1;
		// a paused render thread is still alive and picks up the new state
		if(previousState == 2)
			return;
		
		drawThread = new Thread(new RenderThread(this, surfaceHolder));
		stopRequested = false;
		drawThread.start();
	}
	
	protected void applyBrushState(BaseBrush brush)
	{
		// brush types 112 and 144 paint without the overlay layer
		if(brush.type != 112 && brush.type != 144)
			useLayer = true;
		else
			useLayer = false;
		
		alpha = brush!=null && brush.hasAlpha ? brush.alpha : 255;
	}
	
	/**
	 * Appends without an undo tile, advancing strokeIndex as endStroke does.
	 */
	public void addStroke(Stroke s)
	{
		strokes.add(s);
		strokeIndex++;
	}
	
	/**
	 * Each tile copies the previous tile's item list and appends the new stroke, so three pushes
	 * give [s1], [s1,s2], [s1,s2,s3]. The tile keeps a reference to the shared undo bitmap, not a
	 * copy of it. Errors end the push without notice.
	 */
	protected void pushUndo(Stroke stroke, int strokeIndex)
	{
		try
		{
			PageTile tile = new PageTile(this);
			tile.index = strokeIndex;
			tile.stroke = stroke;
			
			tile.bounds = new Rect(stroke.bounds);
			tile.bounds.intersect(canvasRect);
			
			tile.bitmapBackup = undoBitmap;
			
			if(undoStack.size() == 0)
			{
				tile.items = new ArrayList();
				tile.items.add(stroke);
			}
			else
			{
				PageTile group = (PageTile) undoStack.get(undoStack.size()-1);
				ArrayList copy = new ArrayList();
				
				for(int j=0;j<group.items.size();j++)
				{
					Stroke s = (Stroke) group.items.get(j);
					copy.add(s);
				}
				copy.add(stroke);
				tile.items = copy;
			}
			
			undoStack.add(tile);
			undoCount = 0;
			if(undoStack.size()>undoLimit)
				trimOldestUndo();
		}
		catch (OutOfMemoryError | NullPointerException | IllegalArgumentException e) { }
	}
	
	public void setListener(BrushBase brush)
	{
		listener = brush;
	}
	

	
	public void setHasBackground(boolean hasBackground)
	{
		this.hasBackground = hasBackground;
	}

	/**
	 * Recreates all five bitmaps at w by h, recycling old ones, so existing pixels are lost.
	 * Returns false on failure; bitmaps after the failing one stay null.
	 */
	public boolean setSize(int w, int h)
	{
		try
		{
			width = w;
			height = h;
			canvasRect = new Rect(0, 0, w, h);
			dirtyRect.set(canvasRect);
			
			if(mainBitmap!=null)
			{
				mainBitmap.recycle();
				mainBitmap = null;
			}
			
			mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			
			mainCanvas = new Canvas(mainBitmap);
			clearArea(mainCanvas, canvasRect);
			
			if(overlayBitmap!=null)
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			
			overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayBitmap);
			clearArea(overlayCanvas, canvasRect);
			

			if(tempBitmap!=null)
			{
				tempBitmap.recycle();
				tempBitmap = null;
			}
			
			tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			tempCanvas = new Canvas(tempBitmap);
			clearArea(tempCanvas, canvasRect);
			
			if(previewBitmap!=null)
			{
				previewBitmap.recycle();
				previewBitmap = null;
			}
			
			previewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			previewCanvas = new Canvas(previewBitmap);
			clearArea(previewCanvas, canvasRect);
			
			if(undoBitmap!=null)
			{
				undoBitmap.recycle();
				undoBitmap = null;
			}
			
			undoBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			undoCanvas = new Canvas(undoBitmap);
			clearArea(undoCanvas, canvasRect);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Coordinates are clamped to the canvas (x -5 reads column 0, x width+3 reads width-1); the
	 * value comes from the preview, so it reflects the last getPreview call.
	 */
	public int getPixelAt(int x, int y)
	{
		x = Math.min(Math.max(0, x), width-1);
		y = Math.min(Math.max(0, y), height-1);
		return previewBitmap.getPixel(x, y);
	}
	
	/**
	 * With brush type 16 nothing starts and the empty dirtyRect is returned; otherwise a new
	 * stroke voids the redo history and is built with a brush from the current settings.
	 */
	public Rect beginStroke(float x, float y)
	{
		if(brushType == 16)
		{
			Log.e(logTag, "null brush");
			dirtyRect.setEmpty();
		}
		else
		{
			drawing = true;
			
			clearRedoStack();
			startPoint.x = x;
			startPoint.y = y;
			
			brush = createBrush();

			currentStroke = new Stroke();
			strokes.add(currentStroke);
			currentStroke.setBrush(brush);
			currentStroke.addPoint(new StrokePoint(x, y),false);
			
			dirtyRect.setEmpty();
			
			applyBrushState(brush);
		}
		
		return dirtyRect;
	}
	
	
	/**
	 * Like drawSegment but draws through drawPointDirect, with no distinction between inner and
	 * final points.
	 */
	public Rect drawSegmentFast(Canvas canvas, Stroke stroke, BaseBrush brush, StrokePoint p, boolean replay, boolean more)
	{
		if(brush.type == 16)
			return null;
		
		if(brush.type != 112)
			canvas = overlayCanvas;
		
		Rect r = null;
		
		try
		{
			stroke.bounds.intersect(canvasRect);
			
			if(brush.clipFirst && !stroke.bounds.isEmpty())
			{
				clearArea(overlayCanvas, stroke.bounds);
			}
			
			r = stroke.drawPointDirect(canvas, p);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			dirtyRect.setEmpty();
			return dirtyRect;
		}
		
		if(r!=null)
			r.intersect(canvasRect);

		return r;
	}
	
	public void setBrushColor(int color)
	{
		brushColor = color;
	}
	
	public void drawToMain(Bitmap bitmap)
	{
		if(bitmap!=null)
			mainCanvas.drawBitmap(bitmap, 0, 0, null);
	}
	
	/**
	 * Returns null when no stroke is in progress.
	 */
	public Rect continueStroke(float x, float y)
	{
		if(!drawing)
			return null;
		return drawSegment(mainCanvas, currentStroke, brush, new StrokePoint(x, y), false, true);
	}
	
	public void setBrushType(int type)
	{
		brushType = type;
	}

	
	/**
	 * Repaints the destination from background and main only, drops the overlay content and
	 * removes the stroke beginStroke appended.
	 */
	public void cancelStroke(Canvas destinationCanvas)
	{
		drawBackground(destinationCanvas);
		Paint p = new Paint();
		p.setFilterBitmap(true);
		destinationCanvas.drawBitmap(mainBitmap, 0.0f, 0.0f, p);
		clearArea(overlayCanvas, currentStroke.bounds);
		resetLayerState();
		currentStroke.reset();
		strokes.remove(strokes.size()-1);
	}
	
	public boolean isSaveable()
	{
		return saveable;
	}
	
	/**
	 * Returns null when no stroke is in progress or the brush type is 16; otherwise the returned
	 * area is also copied into dirtyRect.
	 */
	public Rect endStroke(float x, float y)
	{
		if(brushType == 16)
			return null;
		
		if(!drawing)
			return null;
		
		lastPoint.x = x;
		lastPoint.y = y;
		
		// nudge the end point so a single tap still leaves a mark
		if(lastPoint.equals(startPoint))
		{
			x += 0.5f;
			y += 0.5f;
		}

		Rect r = drawSegment(mainCanvas, currentStroke, brush, new StrokePoint(x, y), false, false);
		// The finished stroke moves from the overlay into main before the overlay is wiped.
		drawStrokeOverlay(mainCanvas, currentStroke);
		
		clearArea(overlayCanvas, currentStroke.bounds);
		
		resetLayerState();
		
		strokeIndex++;
		saveable = false;
		
		// The incremented strokeIndex is stored in the tile, so it indexes this stroke.
		pushUndo(currentStroke, strokeIndex);
		
		currentStroke.reset();
		
		if(r!=null)
			dirtyRect.set(r);
		
		drawing = false;
		
		return r;
	}
	
	/**
	 * Frees every bitmap and list; the object is not usable afterwards, and any error stops the
	 * teardown partway.
	 */
	public void destroy()
	{
		try
		{
			Log.i(logTag, "deini");
			
			strokes.clear();
			strokes = null;
			
			currentStroke = null;
			
			recentStrokes.clear();
			recentStrokes = null;
			
			clearUndoStack();
			clearRedoStack();
			
			brushContext.release();
			brushContext = null;
			
			if(backgroundBitmap!=null && !backgroundBitmap.isRecycled())
			{
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			context = null;
			
			mainCanvas = null;
			if(mainBitmap!=null && !mainBitmap.isRecycled())
			{
				mainBitmap.recycle();
				mainBitmap = null;
			}
			
			previewCanvas = null;
			if(previewBitmap!=null && !previewBitmap.isRecycled())
			{
				previewBitmap.recycle();
				previewBitmap = null;
			}
			
			if(undoBitmap!=null && !undoBitmap.isRecycled())
			{
				undoBitmap.recycle();
				undoBitmap = null;
			}
			
			undoCanvas = null;
			
			if(tempBitmap!=null && !tempBitmap.isRecycled())
			{
				tempBitmap.recycle();
				tempBitmap = null;
			}
			
			tempCanvas = null;
			
			if(overlayBitmap!=null && !overlayBitmap.isRecycled())
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			
			overlayCanvas = null;
			
			paint = null;
			
			drawThread = null;
			
			brightPalette = null;
			darkPalette = null;
			
			brush = null;
			
			subdivider.release();
			subdivider = null;
			
			imageManager = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setBrushSpacing(int spacing)
	{
		brushSpacing = spacing;
	}
	
	public void setBrushOpacity(int opacity)
	{
		brushOpacity = opacity;
	}
	
	/**
	 * With no image, true when the colour is dark (value under 0.62) or saturated (saturation over
	 * 0.6): white has s 0, v 1, giving false; black has v 0, giving true. An image always counts
	 * as suitable.
	 */
	public boolean isBackgroundSuitable()
	{
		if(backgroundBitmap==null)
		{
			float[] hsv = new float[3];
			Color.colorToHSV(backgroundColor, hsv);
			Log.e(logTag, "bk color " + Integer.toHexString(backgroundColor));
			Log.e(logTag, "bk color: s " + hsv[1] + " v " + hsv[2]);
			
			if(hsv[2] < 0.62 || hsv[1] > 0.6)
				return true;
			return false;
		}
		
		return true;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public boolean hasBackgroundImage()
	{
		return hasBackground;
	}
	
	public Bitmap getBackground()
	{
		return backgroundBitmap;
	}
	
	/**
	 * Builds a brush from the painting's current settings; the listener is applied after them and
	 * can override them, then erase mode and brush type 112 with a background image apply their
	 * own overrides last.
	 */
	public BaseBrush createBrush()
	{
		BaseBrush brush = BaseBrush.create(brushType, listener);
		brush.setCurve(subdivider);
		brush.setContext(brushContext);
		brush.strokes = strokes;
		brush.setDensity(density);
		// A white background gets the dark palette; any other colour the bright one.
		brush.setPalette(backgroundColor == Color.WHITE ? darkPalette : brightPalette);
		brush.setColor(brushColor);
		brush.setAlpha(brushOpacity);
		brush.setSize(brushSize);
		brush.setSpacing(brushSpacing);
		brush.opacity = brushAlpha;
		brush.init(brushMode, width, height);
		
		if(listener!=null)
		{
			listener.apply(brush);
		}
		
		if(eraseMode)
			brush.solidFlag = 1;
		
		if(brushType == 112 && backgroundBitmap!=null)
			brush.setColor(0);
		return brush;
	}
	
	/**
	 * SRC replaces the target pixels with main's, transparency included, instead of blending.
	 */
	public void mergeIntoTemp()
	{
		try
		{
			Paint p = new Paint();
			p.setXfermode(srcMode);
			if(tempCanvas!=null)
				tempCanvas.drawBitmap(mainBitmap, 0.0f, 0.0f, p);
		}
		catch (Exception e)
		{ }
	}
	
	public void mergeIntoUndo()
	{
		try
		{
			Paint p = new Paint();
			p.setXfermode(srcMode);
			if(undoCanvas!=null)
				undoCanvas.drawBitmap(mainBitmap, 0.0f, 0.0f, p);
		}
		catch (Exception e)
		{ }
	}
	
	protected void resetLayerState()
	{
		useLayer = false;
		alpha = 255;
	}
	
	/**
	 * Rebuilds the shared preview bitmap from background plus main and returns it; null on error.
	 */
	public Bitmap getPreview()
	{
		try
		{
			previewCanvas.save();
			previewCanvas.clipRect(canvasRect);
			
			drawBackground(previewCanvas);
			previewCanvas.drawBitmap(mainBitmap, 0.0f, 0.0f, null);
			
			previewCanvas.restore();
			
			return previewBitmap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Bitmap getMainBitmap()
	{
		return mainBitmap;
	}
	
	/**
	 * Wipes every layer and the whole history; with no background image, main and the undo
	 * baseline are filled with backgroundColor.
	 */
	public void clearAll()
	{
		try
		{
			clearArea(overlayCanvas, canvasRect);
			clearArea(mainCanvas, canvasRect);
			clearArea(undoCanvas, canvasRect);
			clearArea(tempCanvas, canvasRect);
			
			strokes.clear();
			recentStrokes.clear();
			
			clearUndoStack();
			
			clearRedoStack();
			strokeIndex = -1;

			
			if(backgroundBitmap==null)
			{
				fillPaint.setColor(backgroundColor);
				mainCanvas.drawRect(canvasRect, fillPaint);
				undoCanvas.drawRect(canvasRect, fillPaint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getStrokeCount()
	{
		return strokes.size();
	}
	
	public int getZoom()
	{
		return zoom;
	}
	
	/**
	 * zoom stays within 1 to maxZoom; onZoomChanged is a hook with an empty body here.
	 */
	public void zoomIn()
	{
		zoom++;
		if(zoom>maxZoom)
			zoom = maxZoom;
		onZoomChanged();
	}
	
	public void zoomOut()
	{
		if(zoom>1)
			zoom--;
		onZoomChanged();
	}
	
	protected void onZoomChanged()
	{
	}
	
	/**
	 * Only a running state becomes paused.
	 */
	public void pause()
	{
		if(state==1)
			state=2;
	}
	
	/**
	 * Blocks the caller until the render thread ends, retrying the join after each interruption.
	 */
	public void stop()
	{
		if(state==4)
			return;
		
		state=4;
		
		stopRequested = true;
		boolean stopped = false;
		while(!stopped)
		{
			try
			{
				drawThread.join();
				stopped = true;
			}
			catch (InterruptedException e)
			{ }
		}
	}
	
	/**
	 * Total point count across all strokes.
	 */
	protected int countSegments()
	{
		int count = 0;
		Iterator i = strokes.iterator();
		while(i.hasNext())
		{
			Stroke s = (Stroke) i.next();
			count += s.points.size();
		}
		return count;
	}
	
	/**
	 * A new list, so brushes that add to it during replay leave recentStrokes unchanged.
	 */
	protected ArrayList copyRecentStrokes()
	{
		ArrayList recentCopy = new ArrayList();
		for(int i=0;i<recentStrokes.size();i++)
		{
			Stroke s = (Stroke) recentStrokes.get(i);
			recentCopy.add(s);
		}
		return recentCopy;
	}
	
	public Rect undo()
	{
		// Tiles are dropped when no strokes remain.
		if(strokes.size()==0 && undoStack.size()>0)
		{
			undoStack.clear();
			undoCount = 0;
		}
		
		if(undoStack.size()==0)
		{
			undoCount--;
			if(undoCount==-1)
				Toast.makeText(context, StringRes.no_undo, Toast.LENGTH_SHORT).show();
			return null;
		}
		
		// The newest tile's region is restored from its backup bitmap with SRC, then the strokes
		// before it in the tile are replayed inside that clip.
		int groupIndex = undoStack.size()-1;
		PageTile group = (PageTile) undoStack.get(groupIndex);
		undoStack.remove(groupIndex);
		
		mainCanvas.save();
		mainCanvas.clipRect(group.bounds);
		
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mainCanvas.drawBitmap(group.bitmapBackup, 0.0f, 0.0f, p);
		
		ArrayList restoreList = copyRecentStrokes();
		
		// replay every stroke of the group except the one being undone
		for(int i=0;i<group.items.size()-1;i++)
		{
			Stroke s = (Stroke) group.items.get(i);
			renderStroke(mainCanvas, s, restoreList);
		}
		
		mainCanvas.restore();
		strokes.remove(strokes.size()-1);
		strokeIndex--;
		
		// The tile moves to the redo stack; the returned bounds tell the caller what to repaint.
		redoStack.push(group);
		redoCount = 0;

		saveable = false;
		return group.bounds;
	}

	
	/**
	 * Puts the tile's stroke back and rebuilds the region by replaying every item in the tile, the
	 * redone stroke included.
	 */
	public Rect redo()
	{
		if(redoStack.isEmpty())
		{
			redoCount--;
			if(redoCount==-1)
				Toast.makeText(context, StringRes.no_redo, Toast.LENGTH_SHORT).show();
			return null;
		}
		
		PageTile group = (PageTile) redoStack.pop();
		strokes.add(group.stroke);
		strokeIndex++;
		
		mainCanvas.save();
		mainCanvas.clipRect(group.bounds);
		
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mainCanvas.drawBitmap(group.bitmapBackup, 0.0f, 0.0f, p);
		
		ArrayList restoreList = copyRecentStrokes();
		
		for(int i=0;i<group.items.size();i++)
		{
			Stroke s = (Stroke) group.items.get(i);
			renderStroke(mainCanvas, s, restoreList);
		}
		
		mainCanvas.restore();
		
		undoStack.add(group);
		undoCount = 0;
		
		return group.bounds;
	}
}
