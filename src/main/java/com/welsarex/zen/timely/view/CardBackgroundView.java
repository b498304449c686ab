/*
 * A view that paints a card background from patches supplied by its own CardBackgroundCache. On
 * layout it samples three colors at the top, middle and bottom of the root view's height, builds
 * keys from them, preloads every patch and sets the draw bounds. onDraw picks one layer set by
 * state: solid when checked, a shadow over gradients when expanded, detail when pressed, and
 * gradients otherwise. setFadeProgress cross-fades the three colors through per-color paint
 * alphas, and all of them are scaled down by expandProgress.
 */
package com.welsarex.zen.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.SamplerImpl;
import com.welsarex.zen.timely.util.ColorEffects;

public class CardBackgroundView extends View {
	private Paint paintLeft = new Paint();
	private Paint paintRight = new Paint();
	private Paint paintMiddle = new Paint();
	private Paint paintExpand = new Paint();
	private Rect bounds = new Rect();
	/**
	 * Field initializers run after the View constructor, so getContext() is available here. Each
	 * view gets a new cache of its own.
	 */
	private CardBackgroundCache cache = getCardBackgroundCache();

	private SizeKey keyLeft;
	private SizeKey keyMiddle;
	private SizeKey keyRight;
	private ViewKey shadowKey;

	private int colorLeft;
	private int colorMiddle;
	private int colorRight;
	private int rootHeight;
	private float expandProgress;
	private float fadeFraction;
	private boolean expanded;
	private boolean checked;
	private boolean animating;
	int cardHeight;

	/**
	 * This is passed to the shadow patch; 0 selects the shade-derived alpha and lets the patch be
	 * cached.
	 */
	private int alpha;

	private int cardWidth;

	private SamplerImpl sampler = new SamplerImpl();

	public CardBackgroundView (Context context) {
		this(context, null);
	}

	public CardBackgroundView (Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardBackgroundView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources r = context.getResources();
		cardHeight = r.getDimensionPixelSize(R.dimen.card_height);
	}

	public CardBackgroundCache getCardBackgroundCache () {
		return new CardBackgroundCache(getContext());
	}

	/**
	 * Builds the keys and then calls every getter, so each patch is built here rather than during
	 * the first draw.
	 */
	private void updateKeys (int cardHeight) {
		keyLeft = this.cache.createSizeKey(cardHeight, colorLeft);
		keyMiddle = this.cache.createSizeKey(cardHeight, colorMiddle);
		keyRight = this.cache.createSizeKey(cardHeight, colorRight);

		// The shadow is keyed on the brightest of the three colors, by luminance, together with a
		// fresh sample.
		shadowKey = this.cache.createColorKey(ColorEffects.brightestOf(colorLeft,
			colorMiddle,
			colorRight),
			this.sampler.createSample());

		this.cache.getGradientPatch(keyLeft);
		this.cache.getGradientPatch(keyMiddle);
		this.cache.getGradientPatch(keyRight);
		this.cache.getSolidPatch(keyLeft);
		this.cache.getSolidPatch(keyMiddle);
		this.cache.getSolidPatch(keyRight);
		this.cache.getDetailPatch(keyLeft);
		this.cache.getDetailPatch(keyMiddle);
		this.cache.getDetailPatch(keyRight);
		this.cache.getShadowPatch(shadowKey, 0);
	}

	private void drawGradientLayers (Canvas canvas) {
		NinePatch drawableLeft = this.cache.getGradientPatch(keyLeft);
		NinePatch drawableMiddle = this.cache.getGradientPatch(keyMiddle);
		NinePatch drawableRight = this.cache.getGradientPatch(keyRight);

		// A patch whose paint alpha is 0 is skipped, and every layer draws into the same bounds.
		if (paintLeft.getAlpha() != 0) { drawableLeft.draw(canvas, bounds, paintLeft); }
		if (paintMiddle.getAlpha() != 0) {
			drawableMiddle.draw(canvas, bounds, paintMiddle);
		}
		if (paintRight.getAlpha() != 0) { drawableRight.draw(canvas, bounds, paintRight); }
	}

	private void drawSolidLayers (Canvas canvas) {
		NinePatch drawableLeft = this.cache.getSolidPatch(keyLeft);
		NinePatch drawableMiddle = this.cache.getSolidPatch(keyMiddle);
		NinePatch drawableRight = this.cache.getSolidPatch(keyRight);

		if (paintLeft.getAlpha() != 0) { drawableLeft.draw(canvas, bounds, paintLeft); }
		if (paintMiddle.getAlpha() != 0) {
			drawableMiddle.draw(canvas, bounds, paintMiddle);
		}
		if (paintRight.getAlpha() != 0) { drawableRight.draw(canvas, bounds, paintRight); }
	}

	private void drawDetailLayers (Canvas canvas) {
		NinePatch drawableLeft = this.cache.getDetailPatch(keyLeft);
		NinePatch drawableMiddle = this.cache.getDetailPatch(keyMiddle);
		NinePatch drawableRight = this.cache.getDetailPatch(keyRight);

		if (paintLeft.getAlpha() != 0) { drawableLeft.draw(canvas, bounds, paintLeft); }
		if (paintMiddle.getAlpha() != 0) {
			drawableMiddle.draw(canvas, bounds, paintMiddle);
		}
		if (paintRight.getAlpha() != 0) { drawableRight.draw(canvas, bounds, paintRight); }
	}

	private void drawExpanded (Canvas canvas, int shadowAlpha) {
		// Draw the normal background while we transition out.
		if (expandProgress != 1) {
			drawGradientLayers(canvas);
		}

		// When shadowAlpha is non-zero, the shadow patch is rebuilt on every draw.
		NinePatch patch = this.cache.getShadowPatch(shadowKey, shadowAlpha);
		// paintExpand's alpha is 255 times the expanding transition, so the shadow fades in as
		// expandProgress rises.
		patch.draw(canvas, bounds, paintExpand);
	}

	/**
	 * Samples the colors again using the rootHeight from the last layout.
	 */
	public void refresh () {
		updateColors();

		updateKeys(cardHeight);
	}

	/**
	 * Cross-fade across the left, middle and right colors.
	 *
	 */
	public void setFadeProgress (float fadeFraction) {
		float adjusted;
		if (fadeFraction <= 0.5f) {
			adjusted = 2.0f * fadeFraction;

			// At a fade of 0.25 with no expansion, adjusted is 0.5, so left and middle each get
			// 127 and right gets 0.
			paintLeft.setAlpha((int) (255.0f * (1.0f - adjusted) * (1.0f - expandProgress)));
			paintMiddle.setAlpha((int) (255.0f * adjusted * (1.0f - expandProgress)));
			paintRight.setAlpha(0);
		} else {
			// At 0.75, adjusted is 0.5, so middle and right each get 127 and left gets 0.
			adjusted = (fadeFraction - 0.5f) * 2.0f;

			paintLeft.setAlpha(0);
			paintMiddle.setAlpha((int) (255.0f * (1.0f - adjusted) * (1.0f - expandProgress)));
			paintRight.setAlpha((int) (255.0f * adjusted * (1.0f - expandProgress)));
		}

		// Stores the given fraction, which setExpandingTransition passes back in.
		this.fadeFraction = fadeFraction;
		invalidate();
	}

	/**
	 * Update the colors we're displaying by sampling various regions
	 * in the background.
	 */

	void updateColors () {
		// Before the first changed layout, rootHeight is 0, so all three samples use the same
		// position.
		colorLeft = this.sampler.colorInRegion(0, 0);
		colorMiddle = this.sampler.colorInRegion(rootHeight / 2, 0);
		colorRight = this.sampler.colorInRegion(rootHeight, 0);
	}

	public int getOverrideHeight () {
		// Returns the draw height, which setHeight may have changed since layout.
		return bounds.bottom;
	}

	@Override
	protected void onDraw (Canvas canvas) {
		// Checked takes priority over both expanded and pressed.
		if (checked) {
			drawSolidLayers(canvas);
		} else if (expanded) {
			Log.d("@@@", "onDraw: alpha" + alpha);
			drawExpanded(canvas, alpha);
		} else {

			if (isPressed()) {
				drawDetailLayers(canvas);
			} else {
				drawGradientLayers(canvas);
			}
		}
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Colors, keys and bounds are updated only when the layout actually changed.
		if (changed) {
			rootHeight = getRootView().getHeight();

			updateColors();

			updateKeys(cardHeight);

			if (expanded) {
				// Builds the shadow patch again with the current alpha, because the shadow key was
				// just replaced.
				cache.getShadowPatch(shadowKey, alpha);
			}

			// Ensure these patches are loaded again.
			cache.getGradientPatch(keyLeft);
			cache.getGradientPatch(keyMiddle);
			cache.getGradientPatch(keyRight);

			// While animating, the bounds set through setWidth and setHeight are left alone.
			if (!animating) {
				bounds.left = 0;
				bounds.top = 0;
				bounds.right = getWidth();
				bounds.bottom = getHeight();
			}
		}
	}

	public void setAnimating (boolean animating) {
		this.animating = animating;
	}

	public void setCardWidth (int cardWidth) {
		this.cardWidth = cardWidth;
	}

	public void setChecked (boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setExpandable (boolean canExpand, int alpha) {
		this.expanded = canExpand;
		this.alpha = alpha;

		// Expanding gives a transition of 1, which zeroes the left, middle and right paint alphas
		// through (1 - expandProgress); collapsing gives 0, which shows them again.
		setExpandingTransition(canExpand ? 1.0f : 0.0f);
	}

	public void setExpandingTransition (float fraction) {
		this.expandProgress = fraction;
		// For example, a fraction of 0.5 gives a shadow alpha of 127.
		paintExpand.setAlpha((int) (255.0f * fraction));
		// Reapplies the stored fade so the color paint alphas pick up the new expandProgress.
		setFadeProgress(fadeFraction);
	}

	public void setHeight (int height) {
		// The bounds change directly, overriding what onLayout set, until the next layout change
		// outside an animation.
		bounds.bottom = height;
		invalidate();
	}

	@Override
	public void setPressed (boolean pressed) {
		super.setPressed(pressed);
		// Redraws so that onDraw can switch between the detail and gradient layers.
		invalidate();
	}

	public void setWidth (int width) {
		bounds.right = width;
		invalidate();
	}
}
