/*
 * Paints a three-page radial-gradient background that follows a horizontal pager and reports the
 * blended page colors to its owning BackgroundView. onPageScrolled records the fractional pager
 * position and sets needsGradientUpdate. onDraw then either fills the resting page with one shader
 * or, between pages, splits the view into two page rectangles with a faded blend strip between
 * them. updateGradients rebuilds every shader from the shared stop array and calls back into
 * BackgroundView, so setBackgroundView must run before the first layout. getColorAt repeats the
 * shader math on the CPU so other layers can sample colors without reading pixels.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AnimationUtils;


public class BackgroundGradientView extends View { 

	public static final int	PAGE_TO_LEFT	= 0;
	public static final int	PAGE_TO_MIDDLE	= 1;
	public static final int	PAGE_TO_RIGHT	= 2;
	private static final int	MAX_PAGES	= 3;
	
	/**
	 * Milliseconds accumulated by advanceAnimation; once it passes animDuration, transitioning is
	 * cleared.
	 */
	long	elapsedTime;
	
	Paint paintFirst = new Paint();
	Paint paintSecond = new Paint();
	Paint paintThird = new Paint();
	
	/**
	 * Copies of the three page shaders whose local matrix undoes the vertical stretch of a canvas
	 * scaled by the view height, for drawing the one-pixel-tall blend bitmaps.
	 */
	Paint paintFirstScaled = new Paint();
	Paint paintSecondScaled = new Paint();
	Paint paintThirdScaled = new Paint();

	// theme color for each page: index 0 left, index 1 middle, index 2 right
	int[][]	themeColors;
	// theme color picks for animation. Each index is a page
	int[][]	animatedColors;
	// holds original theme colors for an animation start
	int[][]	originalColors;
	// holds adjusted theme colors
	int[][]	adjustedColors;

	/**
	 * Fractional pager position in pages: 0 is left, 1 middle, 2 right. It starts on the middle
	 * page.
	 */
	float	viewPagerPosition = 1;

	/**
	 * True when the pager's integer position is at or past currentPage. It picks which pair of
	 * pages a middle-page split shows.
	 */
	boolean			reversed;
	long			lastAnimTime;
	/**
	 * Nothing here sets this to true. While it is true, the highlightIndex page draws from
	 * animatedColors, and the animation runner keeps reposting itself.
	 */
	boolean			transitioning;
	int				highlightIndex;
	/**
	 * Whole page the view last settled on. It indexes pageRects and the color tables, so it must
	 * stay within 0..2.
	 */
	int				currentPage = 1;
	/**
	 * Offset reported by the pager, 0 to 1. It sets the split point as (1 - pageOffset) of the
	 * width.
	 */
	float			pageOffset;
	/**
	 * Distance in pages between currentPage and viewPagerPosition. It drives the color blends and
	 * the strip alpha, and a nonzero value means the split view is drawn.
	 */
	float			pageDelta = 0;
	
	/**
	 * Gradient radius from the last updateGradients call, which getColorAt reuses to normalize
	 * distances.
	 */
	float			radius;
	
	/**
	 * Page colors at stops 3, 2 and 1, blended between the two pages by pageDelta and handed to
	 * BackgroundView.updateColors.
	 */
	int blendColor3;
	int blendColor2;
	int blendColor1;
	
	Rect bounds = new Rect();
	Rect pageRectSecond = new Rect();
	Rect pageRectFirst = new Rect();
	Rect pageRectThird = new Rect();
	/**
	 * Indexed by page number, so rectangle i is filled with page i's paint.
	 */
	Rect pageRects[] = new Rect[] {pageRectFirst, pageRectSecond, pageRectThird};
	/**
	 * Strip between the two page rectangles in the split view. It is width / zoomFactor pixels
	 * wide, for example 540 for a width of 1080 at zoom 2.
	 */
	Rect blendRect = new Rect();
	
	/**
	 * Four stop positions shared by every shader and by getColorAt. updateGradients rewrites the
	 * first three, and the last stays 1.0.
	 */
	float[] gradientStops = new float[] {0.0f, 0.350f, 0.750f, 1.0f};
	/**
	 * Widths of the two outer stop intervals, cached for getColorAt and recomputed whenever the
	 * stops change.
	 */
	float stopSpanFirst = gradientStops[2]-gradientStops[1];
	float stopSpanSecond = gradientStops[3]-gradientStops[2];
	
	boolean forward;
	boolean animating = false;
	/**
	 * Starts true, so the first onDraw draws the blend bitmaps and then invalidates to get another
	 * frame.
	 */
	boolean needsFullRedraw = true;
	boolean needsRefresh;
	
	long	animDuration	= 300;

	/**
	 * Gradient center from the last updateGradients call; getColorAt reads its y value.
	 */
	PointF	center			= new PointF();
	/**
	 * Alpha-only masks, 1 pixel tall and two strip widths wide, that fade the second page's shader
	 * into the blend strip.
	 */
	Bitmap	firstBitmap;
	Bitmap	secondBitmap;
	/**
	 * A value of 0 or less turns off the blend strip and its bitmaps. Because it is public, a
	 * change takes effect in inverseZoom and the bitmaps only on the next rebuilding layout.
	 */
	public float zoomFactor = 2;

	Paint	currentPaint	= new Paint();

	/**
	 * Set once here from the initial zoom of 2, which gives 0.5, and recomputed in onLayout only
	 * when zoomFactor is positive.
	 */
	public float inverseZoom = 1 / zoomFactor;

	float	animProgress	= 0;

	int[]	screenLocation	= new int[2];

	BackgroundView	backgroundView;

	/**
	 * Lazy-rebuild flag: the draw paths call updateGradients only while it is set.
	 */
	boolean	needsGradientUpdate	= false;

	PointF	pointScratch	= new PointF();

	/**
	 * Makes onLayout rebuild the geometry even when the size has not changed. Nothing shown clears
	 * it again.
	 */
	boolean	forceLayout	= false;
	/**
	 * Per-frame step for color transitions: it measures the time since the last frame, advances
	 * the animation and reposts itself every 10 ms until transitioning clears.
	 */
	Runnable animationRunner;
	
	public BackgroundGradientView(Context context) {
		this(context, null);
	}

	public BackgroundGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the saved theme index from private preferences, defaulting to 2, and builds the color
	 * tables before any layout needs them.
	 */
	public BackgroundGradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		int themeIndex = prefs.getInt("theme", 2);
		setThemeColors(themeIndex);
		animationRunner = new Runnable() {

			@Override
			public void run() {
				if(transitioning) {
					long curTime = AnimationUtils.currentAnimationTimeMillis();
					long duration = curTime-lastAnimTime;	
					advanceAnimation(duration);
					//if we still are
					if(transitioning) {
						postDelayed(this, 10);
					}
					// The timestamp is taken after advanceAnimation, so the next frame measures
					// only the time since this one.
					lastAnimTime = curTime;
				}
			}
			
		};
		
		// The resting page is drawn through a hardware layer; onPageScrolled switches the layer
		// off while scrolling and back on at rest.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	/**
	 * Maps a theme index to three ThemeColors rows, one per page. Index 2 and any unlisted value
	 * share the final set. The function also derives adjustedColors from them.
	 */
	public void setThemeColors(int theme) {
		int	leftRow;
		int	middleRow;
		int	rightRow;

		if(theme == 0) {
			leftRow = 21;
			middleRow = 22;
			rightRow = 23;
		} else if(theme == 1) {
			leftRow = 24;
			middleRow = 25;
			rightRow = 26;
		} else if(theme == 3) {
			leftRow = 27;
			middleRow = 28;
			rightRow = 12;
		} else {
			leftRow = 8;
			middleRow = 15;
			rightRow = 20;
		}
		// The rows built here are replaced by clones right away. The clones need at least four
		// entries, matching the four gradient stops.
		themeColors = new int[MAX_PAGES][4];
		themeColors[PAGE_TO_LEFT] = ThemeColors.getThemeColor(leftRow).clone();
		themeColors[PAGE_TO_MIDDLE] = ThemeColors.getThemeColor(middleRow).clone();
		themeColors[PAGE_TO_RIGHT] = ThemeColors.getThemeColor(rightRow).clone();
		// These tables hold the same row arrays as themeColors, not copies, so writing an
		// animatedColors row also changes the matching themeColors and originalColors row.
		originalColors = new int[][] { themeColors[0], themeColors[1], themeColors[2] };
		animatedColors = new int[][] { themeColors[0], themeColors[1], themeColors[2] };
		
		adjustedColors = new int[MAX_PAGES][4];
		
		for(int i = 0; i < MAX_PAGES; i++) {
			// Entry 0 is copied unchanged. Entries 1 to 3 are rebuilt from HSV, which makes them
			// fully opaque.
			int[] page = themeColors[i].clone();
			float[][] hsv = new float[][]{new float[3],
					new float[3],
					new float[3]};
			Color.colorToHSV(page[1], hsv[0]);
			Color.colorToHSV(page[2], hsv[1]);
			Color.colorToHSV(page[3], hsv[2]);
			
			//do a brightness adjust
			if(hsv[1][2] > hsv[0][2] && hsv[1][2] > hsv[2][2]) {
				// A middle stop brighter than both neighbours is pulled halfway toward the
				// brighter neighbour. For values 0.4, 0.9 and 0.6, the neighbour maximum is 0.6,
				// so the middle becomes (0.9 + 0.6) / 2 = 0.75.
				float val = Math.max(hsv[2][2], hsv[0][2]);
				hsv[1][2] += val;
				hsv[1][2] /= 2;
			}
			for(int j = 0; j < 3; j++) {
				page[j+1] = Color.HSVToColor(hsv[j]);
			}
			System.arraycopy(page, 0, adjustedColors[i], 0, 4);
		}

	}

	public void setBackgroundView( BackgroundView view) {
		backgroundView = view;
	}

	/**
	 * Maps a page position to the x of the gradient center: a page fraction of half a width from
	 * the middle. MAX_PAGES / 3 is integer division, giving 1. For a width of 1000, position 0
	 * gives 0, position 1 gives 500 and position 2 gives 1000.
	 */
	float positionToX(float position) {
		return getWidth() / 2 + (position - MAX_PAGES / 3) * getWidth() / 2;
	}

	/**
	 * Defers the layer change to the next pre-draw pass. The listener removes itself, so it fires
	 * once. Each call adds its own listener.
	 */
	void scheduleLayerType(final int layerType, final Paint paint) {
		
		ViewTreeObserver obs = getViewTreeObserver();

		OnPreDrawListener listener = new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				setLayerType(layerType, paint);
				return true;
			}
		};

		obs.addOnPreDrawListener(listener);
	}

	/**
	 * Fills the first mask with a horizontal alpha ramp from opaque to transparent and the second
	 * with the reverse. Only alpha is kept in ALPHA_8 bitmaps. onLayout uses this for zoom 2.
	 */
	void drawFadeBitmaps(Bitmap bitmapBlendFirst, Bitmap bitmapBlendSecond) {
		int width = bitmapBlendFirst.getWidth();
		Canvas fadeOutCanvas = new Canvas(bitmapBlendFirst);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Shader shaderBlendFirst = new LinearGradient(0, 0, width, 0, Color.argb(255, 255, 255, 255),
				Color.argb(0, 255, 255, 255), TileMode.CLAMP);
		Shader shaderBlendSecond = new LinearGradient(0, 0, width, 0, Color.argb(0, 255, 255, 255),
				Color.argb(255, 255, 255, 255), TileMode.CLAMP);
		paint.setShader(shaderBlendFirst);
		fadeOutCanvas.drawPaint(paint);
		Canvas antiFadeCanvas = new Canvas(bitmapBlendSecond);
		paint.setShader(shaderBlendSecond);
		antiFadeCanvas.drawPaint(paint);
	}

	/**
	 * Draws both masks at the origin with an alpha-0 paint, and only when both exist.
	 */
	void drawBitmaps(Canvas canvas) {
		Paint pp = new Paint();
		pp.setAlpha(0);
		if(firstBitmap != null && secondBitmap != null) {
			canvas.drawBitmap(firstBitmap, 0, 0, pp);
			canvas.drawBitmap(secondBitmap, 0, 0, pp);
		}
	}
	
	/**
	 * Builds the masks for zooms other than 2 with a smoothstep curve, 3p² - 2p³, written as alpha
	 * only with RGB zero. For a width of 5, p steps by 0.25 and c comes out as 0, 39, 127, 215 and
	 * 255; the first mask gets 255 - c. Float accumulation can leave the last value one short.
	 */
	void buildBlendBitmaps(Bitmap bitmapBlendFirst, Bitmap bitmapBlendSecond) {
		int width = bitmapBlendFirst.getWidth();
		int[] colors = new int[width];
		int[] secondColors = new int[width];
		float position = 0;
		float inc = 1.0f/(width-1);
		for(int i = 0; i < width; i++) {
			int c = (int) ((-2*position*position*position+3*position*position)*255);
			colors[i] = (255-c) << 24;
			secondColors[i] = c << 24;
			position+=inc;
		}
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		Canvas bitmapCanvasFirst = new Canvas(bitmapBlendFirst);
		bitmapCanvasFirst.drawBitmap(colors, 0, width, 0, 0, width, 1, true, p);
		Canvas bitmapCanvasSecond = new Canvas(bitmapBlendSecond);
		bitmapCanvasSecond.drawBitmap(secondColors, 0, width, 0, 0, width, 1, true, p);
		
	}

	void drawSplitView(Canvas c) {

		// The split x moves left as the pager offset grows. For a width of 1000 and an offset of
		// 0.3, the split is at 700.
		int splitPoint = (int) ((1 - pageOffset) * getWidth());
		
		Rect firstRect;
		Rect secondRect;
		Paint firstPaint;
		Paint secondPaint;
		Paint firstPaintScaled;
		Paint secondPaintScaled;
		// which side should the view be split?
		if(currentPage == PAGE_TO_LEFT) {
			// From the left page, the split shows pages 0 and 1; from the right page it shows 1
			// and 2; from the middle, reversed picks 1 and 2, otherwise 0 and 1.
			firstRect = pageRectFirst;
			secondRect = pageRectSecond;
			firstPaint = paintFirst;
			secondPaint = paintSecond;
			firstPaintScaled = paintFirstScaled;
			secondPaintScaled = paintSecondScaled;
		} else if(currentPage == PAGE_TO_RIGHT) {
			firstRect = pageRectSecond;
			secondRect = pageRectThird;
			firstPaint = paintSecond;
			secondPaint = paintThird;
			firstPaintScaled = paintSecondScaled;
			secondPaintScaled = paintThirdScaled;
		} else {
			if(!reversed) {
				firstRect = pageRectFirst;
				secondRect = pageRectSecond;
				firstPaint = paintFirst;
				secondPaint = paintSecond;
				firstPaintScaled = paintFirstScaled;
				secondPaintScaled = paintSecondScaled;
			} else {
				firstRect = pageRectSecond;
				secondRect = pageRectThird;
				firstPaint = paintSecond;
				secondPaint = paintThird;
				firstPaintScaled = paintSecondScaled;
				secondPaintScaled = paintThirdScaled;
			}
		}

		firstRect.left = bounds.left;
		secondRect.right = bounds.right;

		// determine if we need to split the "right" or "left"
		boolean splitRight = pageDelta > .5;
		// Decides which side of the split point the strip sits on. The strip is filled with the
		// paint of the page next to it, and the other page's scaled paint is faded in over it
		// through the matching mask.
		boolean splitAfterFirst = reversed ^ splitRight;
		Paint blendPaint;
		Paint blendPaintScaled;
		if(splitAfterFirst) {
			firstRect.right = splitPoint;
			blendRect.left = firstRect.right;
			blendRect.right = blendRect.left + (zoomFactor>0?(int)(getWidth()/zoomFactor):0);
			secondRect.left = blendRect.right;
			blendPaint = firstPaint;
			blendPaintScaled = secondPaintScaled;
		} else {
			secondRect.left = splitPoint;
			blendRect.right = secondRect.left;
			blendRect.left = blendRect.right - (zoomFactor>0?(int)(getWidth()/zoomFactor):0);
			firstRect.right = blendRect.left;
			blendPaint = secondPaint;
			blendPaintScaled = firstPaintScaled;
		}


		// Gradients must be current before they are drawn, and this call may also push new colors
		// to BackgroundView.
		if(needsGradientUpdate) {
			updateGradients();
		}

		// The page rectangles go down first and the blend strip is drawn over the seam.
		c.drawRect(secondRect, secondPaint);
		c.drawRect(firstRect, firstPaint);
		if(zoomFactor > 0) {
			c.drawRect(blendRect, blendPaint);
			// The overlay fades in over the first inverseZoom of the swipe, stays opaque, then
			// fades out over the last inverseZoom. At zoom 2, a delta of 0.125 gives sqrt(0.25) =
			// 0.5, so alpha 127. At zoom 4, a delta of 0.9 gives sqrt(1 - 0.15 × 4) ≈ 0.63, so
			// alpha 161.
			if(pageDelta < inverseZoom){
				float alpha = ((float) Math.sqrt(pageDelta*zoomFactor));
				blendPaintScaled.setAlpha((int) (alpha*255));
			} else if(pageDelta > 1-inverseZoom) {
				float alpha = ((float) Math.sqrt(1-(pageDelta - (1-inverseZoom))*zoomFactor));
				blendPaintScaled.setAlpha((int) (alpha*255));
			} else {
				blendPaintScaled.setAlpha(255);
			}
			
			c.save();
			// The masks are 1 pixel tall, so the canvas is stretched to the view height, and the
			// scaled shaders undo that stretch. Drawing an ALPHA_8 bitmap paints the paint's
			// shader through the bitmap's alpha.
			c.scale(1, getHeight());
			if(splitAfterFirst) {
				c.drawBitmap(secondBitmap, blendRect.right-secondBitmap.getWidth(), 0, blendPaintScaled);
			} else {
				c.drawBitmap(firstBitmap, blendRect.left, 0, blendPaintScaled);
			}
			c.restore();
			// Restores full alpha because the scaled paints are shared between draws.
			blendPaintScaled.setAlpha(255);
		}
	
	}

	/**
	 * Rebuilds all six shaders around a center below the bottom edge, recomputes the blended
	 * colors and reports them to backgroundView.
	 */
	void updateGradients() {

		float colorCenterX;
		float y;

		// With w=1000, h=2000 and bounds height 2000: 1800 + (250/200) × 0.5 × 1000 = 2425.
		radius = getHeight() * 0.9f + getWidth() * 0.25f / (bounds.height() * 0.1f) * 0.5f * getWidth();

		// The center sits just under the bottom edge, so the view covers normalized radii from (y
		// - h) / radius, about 0.175 in the example, up to about 1 at the top.
		y = radius + 0.15f;

		// In the example, solidStop is 625.15 and midStop is 1425.15, which give stops of about
		// 0.258 and 0.588.
		float solidStop = y - getHeight() + getHeight() * 0.10f;
		float midStop = solidStop + getHeight() * 0.40f;
		float stopLeft = solidStop / radius;
		float stopMid = midStop / radius;
		
		colorCenterX = positionToX(viewPagerPosition);

		center.x = colorCenterX;
		center.y = y;

		Shader firstShader;
		Shader secondShader;
		Shader thirdShader;

		// Each stop is set before updateColors runs, so colors sampled through getColorAt during
		// that callback use the new geometry.
		gradientStops[0] = (y - getHeight()) / radius;
		gradientStops[1] = stopLeft;
		gradientStops[2] = stopMid;
		stopSpanFirst = gradientStops[2]-gradientStops[1];
		stopSpanSecond = gradientStops[3]-gradientStops[2];
		
		int[] left = themeColors[PAGE_TO_LEFT];
		int[] middle = themeColors[PAGE_TO_MIDDLE];
		int[] right = themeColors[PAGE_TO_RIGHT];
		// During a transition, only the highlighted page takes its animated row.
		if(transitioning) {
			switch(highlightIndex) {
				case PAGE_TO_LEFT:
					left = animatedColors[0];
					break;
				case PAGE_TO_MIDDLE:
					middle = animatedColors[1];
					break;
				case PAGE_TO_RIGHT:
					right = animatedColors[2];
					break;
			}
		}
		secondShader = new RadialGradient(colorCenterX, y, radius, middle, gradientStops, TileMode.CLAMP);
		firstShader = new RadialGradient(colorCenterX, y, radius, left, gradientStops, TileMode.CLAMP);
		thirdShader = new RadialGradient(colorCenterX, y, radius, right, gradientStops, TileMode.CLAMP);

		paintSecond.setShader(secondShader);
		paintFirst.setShader(firstShader);
		paintThird.setShader(thirdShader);
		// the scaled paints draw into a canvas stretched by the view height
		Matrix unstretch = new Matrix();
		// Scales y by 1 / height, cancelling the canvas.scale(1, height) in drawSplitView.
		float invScale = 1.0f/getHeight();
		unstretch.setScale(1, invScale);
		secondShader = new RadialGradient(colorCenterX, y, radius, middle, gradientStops, TileMode.CLAMP);
		secondShader.setLocalMatrix(unstretch);
		paintSecondScaled.setShader(secondShader);
		firstShader = new RadialGradient(colorCenterX, y, radius, left, gradientStops, TileMode.CLAMP);
		firstShader.setLocalMatrix(unstretch);
		paintFirstScaled.setShader(firstShader);
		thirdShader = new RadialGradient(colorCenterX, y, radius, right, gradientStops, TileMode.CLAMP);
		thirdShader.setLocalMatrix(unstretch);
		paintThirdScaled.setShader(thirdShader);

		// The Java switch order does not matter. The middle page (default) blends toward its right
		// or left neighbour depending on reversed.
		switch(currentPage) {
			case PAGE_TO_LEFT:
				blendColor3 = ColorUtils.blend(middle[3], left[3], pageDelta);
				blendColor2 = ColorUtils.blend(middle[2], left[2], pageDelta);
				blendColor1 = ColorUtils.blend(middle[1], left[1], pageDelta);
				break;
			default:
				if(reversed) {
					blendColor3 = ColorUtils.blend(right[3], middle[3], pageDelta);
					blendColor2 = ColorUtils.blend(right[2], middle[2], pageDelta);
					blendColor1 = ColorUtils.blend(right[1], middle[1], pageDelta);
				} else {
					blendColor3 = ColorUtils.blend(left[3], middle[3], pageDelta);
					blendColor2 = ColorUtils.blend(left[2], middle[2], pageDelta);
					blendColor1 = ColorUtils.blend(left[1], middle[1], pageDelta);
				}
				break;
			case PAGE_TO_RIGHT:
				blendColor3 = ColorUtils.blend(middle[3], right[3], pageDelta);
				blendColor2 = ColorUtils.blend(middle[2], right[2], pageDelta);
				blendColor1 = ColorUtils.blend(middle[1], right[1], pageDelta);
				break;
		}
		backgroundView.updateColors(blendColor3, blendColor2, blendColor1);
		
		// Cleared last, after the callback, so a flag set during the rebuild is overwritten.
		needsGradientUpdate = false;
	}

	/**
	 * Drops the hardware layer before frames start and runs the first step synchronously. It does
	 * nothing unless transitioning is already true.
	 */
	void startAnimation() {
		setLayerType(View.LAYER_TYPE_NONE, null);
		lastAnimTime = AnimationUtils.currentAnimationTimeMillis();
		animationRunner.run();
	}

	/**
	 * Any page other than left or right draws with the middle paint. BackgroundView is then told,
	 * so its listener gets the new page's top color.
	 */
	void setLastViewPagerPage(int page) {
		currentPage = page;
		switch(page) {
			case PAGE_TO_LEFT:
				currentPaint = paintFirst;
				break;
			default:
				currentPaint = paintSecond;
				break;
			case PAGE_TO_RIGHT:
				currentPaint = paintThird;
				break;
		}
		backgroundView.notifyPosition();
	}

	/**
	 * Returns how far the position moved since the last call, in pages. At currentPage 1, position
	 * 0 and offset 0.4, reversed becomes false, diff is -0.6 and pageDelta is 0.6.
	 */
	public float onPageScrolled(int position, float positionOffset) {
		float floatPos = position + positionOffset;
		float floatDelta = floatPos - viewPagerPosition;
		viewPagerPosition = position+positionOffset;
		float diff = floatPos - currentPage;

		if(currentPage > position)
		{
			reversed = false;
		} else {
			reversed = true;
		}
		// A full page of travel commits the new page. The cast truncates toward zero, so diff 1.0
		// moves right by one and pageDelta then drops to 0.
		if(Math.abs(diff) >= 1) {
			setLastViewPagerPage(currentPage + (int) diff);
		}
		this.pageOffset = positionOffset;
		pageDelta = Math.abs(currentPage - viewPagerPosition);
		animating = pageDelta != 0;
		needsGradientUpdate = true;
		// Hardware layering comes back only at offset 0 and is applied on the next pre-draw.
		if(positionOffset == 0) {
			scheduleLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			scheduleLayerType(View.LAYER_TYPE_NONE, null);
		}
		invalidate();
		return floatDelta;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * In view space, the function evaluates page viewPagerPosition's gradient at (x, y), choosing
	 * the inner or outer stop interval by normalized distance and blending linearly. The fraction
	 * lies in 0..1 only between the stops. Pages past the right page return 0.
	 */
	public int getColorAt(int x, int y, boolean isViewSpace, int viewPagerPosition, final boolean includeAdjusted, boolean highlight) {
		if(isViewSpace) {
			if(viewPagerPosition > PAGE_TO_RIGHT) {
				return 0;
			}
			float pointX = positionToX(viewPagerPosition);
			float pointY = center.y;
			
			int innerColor;
			int outerColor;
			float normalizedPos;
			float stopSpread;
			pointScratch.x = x-pointX;
			pointScratch.y = y-pointY;
			float normalizedRadius = pointScratch.length()/radius;
			if(gradientStops[2] > normalizedRadius) {
				innerColor = includeAdjusted?adjustedColors[viewPagerPosition][1]:themeColors[viewPagerPosition][1];
				outerColor = includeAdjusted?adjustedColors[viewPagerPosition][2]:themeColors[viewPagerPosition][2];
				if(transitioning && highlightIndex == viewPagerPosition) {
					// With highlight off, the highlighted page falls back to the left theme row.
					int[] effectiveRef = highlight?animatedColors[viewPagerPosition]:themeColors[0];
					innerColor = effectiveRef[1];
					outerColor = effectiveRef[2];
				}
				stopSpread = stopSpanFirst;
				normalizedPos = normalizedRadius-gradientStops[1];
			} else {
				innerColor = includeAdjusted?adjustedColors[viewPagerPosition][2]:themeColors[viewPagerPosition][2];
				outerColor = includeAdjusted?adjustedColors[viewPagerPosition][3]:themeColors[viewPagerPosition][3];
				if(transitioning && highlightIndex == viewPagerPosition) {
					int[] effectiveRef = highlight?animatedColors[viewPagerPosition]:themeColors[0];
					innerColor = effectiveRef[2];
					outerColor = effectiveRef[3];
				}
				stopSpread = stopSpanSecond;
				normalizedPos = normalizedRadius-gradientStops[2];
			}
			return ColorUtils.blend(outerColor, innerColor, normalizedPos/stopSpread);
		} else {
			// In screen space, the page argument is ignored. While scrolling it blends the floor
			// page with the next page by pageOffset; otherwise it samples currentPage.
			if(animating) {
				int page = (int) (this.viewPagerPosition);
				int nextPageColor = getColorAt(x, y, true, page+1, includeAdjusted, highlight);
				int pageColor = getColorAt(x, y, true, page, includeAdjusted, highlight);
				return ColorUtils.blend(nextPageColor, pageColor, pageOffset);
			}
			return  getColorAt(x, y, true, currentPage, includeAdjusted, highlight);
		}
	}
	
	/**
	 * Jumps straight to a page with no split state left over, so the next draw shows a single
	 * page.
	 */
	public void resetToPage(int viewPagerPosition) {
		setLastViewPagerPage(viewPagerPosition);
		this.viewPagerPosition = viewPagerPosition;
		pageDelta = 0;
		pageOffset = 0;
		animating = false;
	}
	
	/**
	 * Passing -1 selects currentPage. The function copies stop colors 1 to 3 of that page.
	 */
	public void fillColorComponents(int viewPagerPosition, ColorSample out, boolean includeAdjusted) {
		if(viewPagerPosition == -1) {
			viewPagerPosition = currentPage;
		}
		if(includeAdjusted) {
			out.first = adjustedColors[viewPagerPosition][1];
			out.second = adjustedColors[viewPagerPosition][2];
			out.third = adjustedColors[viewPagerPosition][3];
		} else {
			out.first = themeColors[viewPagerPosition][1];
			out.second = themeColors[viewPagerPosition][2];
			out.third = themeColors[viewPagerPosition][3];
		}
	}
	
	/**
	 * Progress is elapsed / duration; for example 150 ms of 300 gives 0.5. The highlighted page's
	 * four colors are blended between the left theme row and its original row. Past the duration,
	 * the colors stop changing and transitioning is cleared.
	 */
	protected void advanceAnimation(long d) {
		elapsedTime += d;
		if(elapsedTime > animDuration) {
			transitioning = false;
		} else {
			animProgress = ((float) elapsedTime) / animDuration;
			animatedColors[highlightIndex][0] = ColorUtils.blend(themeColors[0][0], originalColors[highlightIndex][0], animProgress);
			animatedColors[highlightIndex][1] = ColorUtils.blend(themeColors[0][1], originalColors[highlightIndex][1], animProgress);
			animatedColors[highlightIndex][2] = ColorUtils.blend(themeColors[0][2], originalColors[highlightIndex][2], animProgress);
			animatedColors[highlightIndex][3] = ColorUtils.blend(themeColors[0][3], originalColors[highlightIndex][3], animProgress);
		}
		needsGradientUpdate = true;
	}

	/**
	 * Stores the direction flag, then resets to the target page.
	 */
	public void setReversed(boolean forward, int transitionToPage) {
		this.forward = forward;
		resetToPage(transitionToPage);
	}
	
	public void requestRedraw() {
		needsFullRedraw = true;		
	}
	
	/**
	 * The argument is not read; the call forces the next onLayout to rebuild.
	 */
	public void requestLayoutRefresh(int vel) {
		forceLayout = true;
		requestLayout();
	}
	
	public void requestViewPagerRefresh() {
		needsRefresh = true;
	}

	public Paint getCurrentPaint() {
		return currentPaint;
	}

	public float getViewPagerPositionAbsolute() {
		return viewPagerPosition;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * The first frame after requestRedraw also draws the masks and schedules another frame. After
	 * that, a resting page fills its full-width rectangle and a scroll draws the split view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(needsFullRedraw) {
			drawBitmaps(canvas);
			needsFullRedraw = false;
			invalidate();
		}
		
		if(!animating) {

			if(needsGradientUpdate) {
				updateGradients();
			}

			pageRects[currentPage].left = bounds.left;
			pageRects[currentPage].right = bounds.right;
			canvas.drawRect(pageRects[currentPage], currentPaint);

		} else {
			drawSplitView(canvas);
		}
	}

	/**
	 * Rebuilds the geometry, gradients and masks when the size changes or a refresh was forced.
	 * backgroundView must be set by now, because updateGradients reports to it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(changed || forceLayout) {
			if(zoomFactor > 0) {
				inverseZoom = 1/zoomFactor;
			}
			lastAnimTime = AnimationUtils.currentAnimationTimeMillis();
			getLocationOnScreen(screenLocation);
	
			bounds.left = left;
			bounds.right = right;
			bounds.top = top;
			bounds.bottom = bottom;

			// The strip starts just left of the view until the first split draw places it.
			blendRect.left = left - (zoomFactor>0?(int)(getWidth()/zoomFactor):0);
			blendRect.right = left;
			blendRect.top = top;
			blendRect.bottom = bottom;

			pageRectFirst.left = left;
			pageRectFirst.right = right;
			pageRectFirst.top = top;
			pageRectFirst.bottom = bottom;

			pageRectSecond.left = left;
			pageRectSecond.right = right;
			pageRectSecond.top = top;
			pageRectSecond.bottom = bottom;

			pageRectThird.left = left;
			pageRectThird.right = right;
			pageRectThird.top = top;
			pageRectThird.bottom = bottom;

			updateGradients();

			if(needsRefresh) {
				backgroundView.notifyPosition();
				needsRefresh = false;
			}
			
			if(zoomFactor > 0) {
				// Each mask is two strip widths wide and 1 pixel tall. At a width of 1080 and zoom
				// 2, that is 1080 × 1.
				firstBitmap = Bitmap.createBitmap((int)(getWidth()/zoomFactor)*2, 1, Bitmap.Config.ALPHA_8);
				secondBitmap = Bitmap.createBitmap((int)(getWidth()/zoomFactor)*2, 1, Bitmap.Config.ALPHA_8);
				
				if(zoomFactor != 2) {
					buildBlendBitmaps(firstBitmap, secondBitmap);
				} else {
					drawFadeBitmaps(firstBitmap, secondBitmap);
				}
			}
			
		}
		
	}
	
}
