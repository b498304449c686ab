package com.dorravik.studio.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorravik.paint.RandomColorPicker;
import com.dorravik.studio.c.curve.PathSubdivider;
import com.dorravik.studio.resources.context.BrushContext;
import com.dorravik.studio.resources.geom.StrokePoint;
import com.dorravik.studio.resources.style.BrushBase;

import java.util.ArrayList;
import java.util.Random;

/**
 * The brush a stroke is drawn with. A piece of stroke arrives as a quadratic curve through
 * drawQuad, which by default goes on to drawNecklace, drawGlow and drawStroke; a brush overrides
 * the step it draws at. At the end a paint that fills (instead of stroking) stamps paintAt dabs
 * along the curve, spacing apart. Brushes set up their paints either through prepare/resetPaint
 * or through applyPaint/configurePaint; prepare goes on to applyPaint by default.
 */
public abstract class BaseBrush {

	public int brushId;
	public int type;
	public int brushType;
	public int color = Color.RED;
	public int alpha = 255;
	public int opacity = 255;
	public int flow = 255;
	public int paramCount;
	public int passes = 1;
	public int symmetry = 1;
	public int colorSeed;
	public int solidFlag;
	public int stampWidth;
	public int stampHeight;
	public int spacing = 1;

	public float width = 5;
	public float widthMax = 50;
	public float widthMin = 1;
	public float maxWidth = 50;
	public float minWidth = 1;
	public float stepSize;
	public float defaultWidth;
	public float extent;
	public float tolerance = 2.5f;
	public float density = 1;

	public boolean continuous;
	public boolean jitter;
	public boolean jitterEnabled;
	public boolean smooth;
	public boolean smoothing;
	public boolean shadowed;
	public boolean useContextColor;
	public boolean randomColor;
	public boolean widthChanges;
	public boolean dynamicSize;
	public boolean flatColor;
	public boolean filled;
	public boolean useSpacing;
	public boolean stamping;
	public boolean randomWidth;
	public boolean clipped;
	public boolean clipFirst;
	public boolean hasAlpha;
	public boolean supportsPartial;

	public long seed = System.currentTimeMillis();
	protected Random rng = new Random();
	protected Random random = new Random();

	/** One paint under the two names the brush families use. */
	protected Paint paint = new Paint();
	protected Paint corePaint = paint;

	protected Rect bounds = new Rect();
	protected Rect dirtyArea = new Rect();
	protected Matrix matrix = new Matrix();
	protected Matrix[] transforms = new Matrix[0];

	protected PathSubdivider subdivider;
	protected BrushContext context;
	/** The palette under two names: palette is stepped through in order, colorSource picked from at random. */
	protected RandomColorPicker palette;
	protected RandomColorPicker colorSource;
	protected Object cache;

	/** The strokes the brush's painting holds. */
	public ArrayList strokes = new ArrayList();

	protected int canvasWidth;
	protected int canvasHeight;
	/** The size set by setSize, which setPressure scales. */
	protected float baseWidth;

	private Path quadPath = new Path();
	private RectF rectF = new RectF();

	/**
	 * Builds the brush for a brush type. A style that erases makes the brush erase.
	 */
	public static BaseBrush create(int type, BrushBase listener) {
		BaseBrush brush;
		switch (type) {
		case 39:
		case 55:
			brush = new WatercolorBrush(15);
			break;
		case 40:
			brush = new SweepBrush();
			break;
		case 50:
		case 51:
		case 96:
		case 112:
		case 144:
			brush = new DotBrush();
			break;
		case 80:
		case 785:
			brush = new BlurBrush();
			break;
		case 81:
			brush = new LineBrush();
			break;
		case 129:
			brush = new NeonNecklaceBrush(type);
			break;
		case 130:
			brush = new NeonTrailBrush(type);
			break;
		case 131:
		case 132:
			brush = new SparkBrush(type, null);
			break;
		case 261:
		case 262:
		case 266:
			brush = new RibbonBrush();
			break;
		case 268:
		case 269:
		case 272:
			brush = new FilledRibbonBrush();
			break;
		case 512:
		case 624:
			brush = new StampBrush(type, null);
			break;
		case 528:
		case 608:
			brush = new TileTextureBrush(type, null);
			break;
		case 784:
			brush = new ScatterStampBrush(type, null);
			break;
		default:
			// 0x400 to 0x450 are stamp brushes; any other type is a neon brush.
			if (type >= 0x400 && type <= 0x450)
				brush = new ScatterStampBrush(type, null);
			else
				brush = new NeonBrush(type);
		}
		brush.setType(type);
		if (listener != null && listener.isErasing())
			brush.solidFlag = 1;
		return brush;
	}

	public void setType(int type) {
		this.type = type;
		brushType = type;
	}

	public void setContext(BrushContext context) {
		this.context = context;
	}

	public void setCurve(PathSubdivider subdivider) {
		this.subdivider = subdivider;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setPalette(RandomColorPicker palette) {
		this.palette = palette;
		colorSource = palette;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Below 255 the stroke is composited at this alpha.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		hasAlpha = alpha < 255;
	}

	public void setSize(float size) {
		width = size;
		baseWidth = size;
	}

	/**
	 * A replayed point's pressure scales the size the stroke was drawn with.
	 */
	public void setPressure(float pressure) {
		if (baseWidth > 0)
			width = baseWidth * pressure;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Sets both size ranges and brings the width inside them.
	 */
	public void setSizeRange(float min, float max) {
		minWidth = widthMin = min;
		maxWidth = widthMax = max;
		width = Math.max(min, Math.min(max, width));
	}

	/**
	 * Fits the brush to a w x h canvas. mode is the symmetry: n > 1 repeats every piece n-1 more
	 * times, turned about the canvas centre. Continuous brushes redraw their whole stroke on each
	 * point, so the area under it is cleared first; the others may also draw straight pieces.
	 */
	public void init(int mode, int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
		symmetry = Math.max(1, mode);
		transforms = new Matrix[symmetry - 1];
		for (int i = 1; i < symmetry; i++) {
			transforms[i - 1] = new Matrix();
			transforms[i - 1].setRotate(360f * i / symmetry, w / 2f, h / 2f);
		}
		clipFirst = continuous;
		supportsPartial = !continuous;
	}

	/**
	 * Gives another brush this brush's settings, so that it draws the same stroke again.
	 */
	public void apply(BaseBrush target) {
		target.color = color;
		target.alpha = alpha;
		target.hasAlpha = hasAlpha;
		target.opacity = opacity;
		target.flow = flow;
		target.width = width;
		target.baseWidth = baseWidth;
		target.widthMin = widthMin;
		target.widthMax = widthMax;
		target.minWidth = minWidth;
		target.maxWidth = maxWidth;
		target.spacing = spacing;
		target.solidFlag = solidFlag;
		target.seed = seed;
		float[] params = getParams();
		if (params != null)
			target.applyParams(params);
	}

	public void prepare() {
		randomizeSize();
		applyPaint();
	}

	public void applyPaint() {
		resetState();
		configurePaint();
	}

	public void configurePaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(width);
		paint.setColor(color);
	}

	public void resetPaint() {
		configurePaint();
	}

	public void refresh() {
		resetPaint();
	}

	public void applyParams(float[] params) {
		setParams(params);
	}

	/** The plain brush has no parameters. */
	public void setParams(float[] params) {
	}

	public float[] getParams() {
		return null;
	}

	public void updateWidth() {
		updatePaint(corePaint, rng);
	}

	public void updatePaint(Paint paint, Random rng) {
		paint.setStrokeWidth(width);
	}

	protected float clampWidth(float w) {
		return Math.max(widthMin, Math.min(widthMax, w));
	}

	protected void randomizeSize() {
		if (randomWidth && maxWidth > minWidth)
			width = minWidth + random.nextFloat() * (maxWidth - minWidth);
	}

	/**
	 * Restarts the brush's random sequence, so a replay draws the same stroke.
	 */
	public void resetState() {
		rng.setSeed(seed);
		random.setSeed(seed);
	}

	public void release() {
		cache = null;
	}

	/** Called when a replayed stroke ends. */
	public void onFinish() {
	}

	/** Called with each point a stroke gets, for brushes that follow the pen. */
	public void onPosition(float x, float y) {
	}

	/** Called with the first point of a stroke. */
	public void resetOrigin(float x, float y) {
	}

	/**
	 * Draws the curve from a to c around the control point b.
	 */
	public Rect drawQuad(Canvas canvas, StrokePoint a, StrokePoint b, StrokePoint c) {
		return drawNecklace(canvas, a, c, b);
	}

	public Rect drawNecklace(Canvas canvas, StrokePoint start, StrokePoint end, StrokePoint control) {
		quadPath.reset();
		quadPath.moveTo(start.x, start.y);
		quadPath.quadTo(control.x, control.y, end.x, end.y);
		return drawGlow(canvas, quadPath);
	}

	public Rect drawGlow(Canvas canvas, Path path) {
		return drawStroke(canvas, path);
	}

	/**
	 * Strokes the path, or, when the paint fills, stamps paintAt dabs along it every spacing
	 * density-independent pixels.
	 */
	public Rect drawStroke(Canvas canvas, Path path) {
		if (paint.getStyle() == Paint.Style.FILL) {
			Rect area = new Rect();
			PathMeasure measure = new PathMeasure(path, false);
			float length = measure.getLength();
			float step = Math.max(1, spacing * density);
			float[] pos = new float[2];
			for (float d = 0; d <= length; d += step) {
				measure.getPosTan(d, pos, null);
				Rect r = paintAt(canvas, pos[0], pos[1]);
				if (r != null)
					area.union(r);
			}
			bounds.set(area);
			return bounds;
		}
		canvas.drawPath(path, paint);
		for (Matrix m : transforms) {
			canvas.save();
			canvas.concat(m);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
		expandBounds(path, paint.getStrokeWidth() / 2 + 2);
		addMirrors(bounds);
		return bounds;
	}

	/**
	 * Draws a round dab of the brush width.
	 */
	public Rect paintAt(Canvas canvas, float x, float y) {
		float r = Math.max(0.5f, width / 2);
		canvas.drawCircle(x, y, r, paint);
		bounds.set((int) (x - r) - 1, (int) (y - r) - 1, (int) (x + r) + 2, (int) (y + r) + 2);
		return bounds;
	}

	public Rect drawAt(Canvas canvas, float x, float y) {
		return paintAt(canvas, x, y);
	}

	private void setOutset(Rect r, Path path, float inset) {
		path.computeBounds(rectF, false);
		rectF.inset(-inset, -inset);
		rectF.roundOut(r);
	}

	/** bounds becomes the path's area grown by inset. */
	public void expandBounds(Path path, float inset) {
		setOutset(bounds, path, inset);
	}

	/** dirtyArea becomes the path's area grown by inset. */
	public void markDirty(Path path, float inset) {
		setOutset(dirtyArea, path, inset);
	}

	/** The rectangle moved by the brush matrix, as a new Rect. */
	public Rect mapRect(Rect r) {
		RectF f = new RectF(r);
		matrix.mapRect(f);
		Rect out = new Rect();
		f.roundOut(out);
		return out;
	}

	/** The rectangle moved by the brush matrix and cut to the canvas. */
	public Rect clipToBounds(Rect r) {
		Rect out = mapRect(r);
		if (canvasWidth > 0 && canvasHeight > 0 && !out.intersect(0, 0, canvasWidth, canvasHeight))
			out.setEmpty();
		return out;
	}

	private void addMirrors(Rect r) {
		Rect source = new Rect(r);
		for (Matrix m : transforms) {
			RectF f = new RectF(source);
			m.mapRect(f);
			Rect mirrored = new Rect();
			f.roundOut(mirrored);
			r.union(mirrored);
		}
	}

	/** Adds the turned copies drawn for symmetry to dirtyArea. */
	public void finishMirroring() {
		addMirrors(dirtyArea);
	}

	/** Adds the turned copies of the stamps drawn for symmetry to bounds. */
	public void addStampMirrors() {
		addMirrors(bounds);
	}
}
