/*
 * Builds small 45-pixel-wide nine-patches for card backgrounds in gradient, solid, detail and
 * shadow styles. Each style keeps its own LRU cache, keyed by SizeKey (height and color) or by
 * ViewKey for shadows. Every builder draws a blurred base rounded rectangle and then a highlight
 * rectangle over it. All builders reuse the same two paints and the same bounds rectangle, so each
 * one must reset color, alpha and shader before drawing. The shadow patch borrows the nine-patch
 * chunk of a decoded resource bitmap, while the other styles get a chunk generated for their
 * height.
 */
package com.welsarex.zen.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import androidx.collection.LruCache;

import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.ColorSample;
import com.welsarex.zen.timely.util.BlendMode;
import com.welsarex.zen.timely.util.ColorEffects;
import com.welsarex.zen.timely.util.ColorUtils;
import com.welsarex.zen.timely.util.NinePatchChunkGenerator;

/**
 * Keeps track of previously generated background drawables, as those are pretty expensive to
 * generate each time.
 */
public class CardBackgroundCache {
	/**
	 * Holds up to three patches; a fourth distinct key evicts the least recently used one.
	 */
	private LruCache<SizeKey, NinePatch> gradientCache = new LruCache<>(3);
	private LruCache<SizeKey, NinePatch> detailCache = new LruCache<>(3);
	private LruCache<SizeKey, NinePatch> solidCache = new LruCache<>(3);
	/**
	 * Holds only one shadow patch, so a new ViewKey replaces the previous one.
	 */
	private LruCache<ViewKey, NinePatch> shadowCache = new LruCache<>(1);

	/**
	 * This rectangle is overwritten by every builder before each draw.
	 */
	private RectF bounds = new RectF();
	Paint highlightPaint;
	Paint basePaint;
	int glowDistance;
	int cornerRadius;
	int cutDistance;
	/**
	 * Only this bitmap's nine-patch chunk is used, for the shadow patch.
	 */
	private Bitmap baseBitmap;
	NinePatchChunkGenerator ninePatchChunkGenerator;

	public CardBackgroundCache (Context context) {
		ninePatchChunkGenerator = new NinePatchChunkGenerator(context);
		highlightPaint = new Paint();
		basePaint = new Paint();

		baseBitmap = BitmapFactory.decodeResource(context.getResources(),
			R.drawable.card_detail_background_nine_patch);

		Resources r = context.getResources();

		cutDistance = r.getDimensionPixelSize(R.dimen.card_cut_distance);
		cornerRadius = r.getDimensionPixelSize(R.dimen.card_radius);
		glowDistance = r.getDimensionPixelSize(R.dimen.card_glow_distance);

		// This must run after glowDistance is read, because the blur radius comes from it.
		initPaints();
	}

	/**
	 * Caps the gamma luminance at 0.5. White, at 1.0, is rewritten to 0.5, while colors at or
	 * below 0.5 pass through unchanged.
	 */
	private int toneForBackground (int baseColor) {
		int toned = baseColor;

		if (ColorEffects.gammaLuminance(baseColor) > 0.5) {
			toned = ColorEffects.withLuminance(baseColor, 0.5);
		}

		return toned;
	}

	private NinePatch buildShadowPatch (ViewKey key, int alpha) {
		// Make the little slice, one square, and figure out where to draw
		int width = 45;
		int height = 45;
		// The shadow slice is always a fixed 45 by 45 square, whatever the card's height.
		Bitmap base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);

		int shade = computeShade(key);

		Log.d("@@@", "c: " + shade);
		Log.d("@@@", "alpha: " + alpha);

		// Paint.setColor also sets the alpha from the color, so the alpha must be set after the
		// color.
		basePaint.setColor(ColorUtils.applyBlend(key.slot, BlendMode.shadowBase));
		// alpha == 0 means the alpha comes from the shade. For example, shade 55 gives a base alpha
		// of 55 / 45 * 115, about 140.
		if (alpha == 0) {
			basePaint.setAlpha((int) (shade / ((float)width) * 115));
		} else {
			basePaint.setAlpha(alpha);
		}
		// The shader is cleared because buildGradientPatch leaves gradients on these shared
		// paints.
		basePaint.setShader(null);

		highlightPaint.setColor(ColorUtils.applyBlend(toneForBackground(key.slot), BlendMode.shadowHighlight));
		if (alpha == 0) {
			// Here the shade value is used directly as the highlight alpha.
			highlightPaint.setAlpha(shade);
		} else {
			highlightPaint.setAlpha(alpha);
		}
		highlightPaint.setShader(null);

		bounds.top = cutDistance;
		bounds.bottom = height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = width - cutDistance;
		// With the outer blur from initPaints, the base paint draws only a glow outside this
		// rectangle, and the highlight then fills the inside.
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);

		bounds.top = cutDistance;
		bounds.bottom = height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = width - cutDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, highlightPaint);

		return new NinePatch(base, baseBitmap.getNinePatchChunk(), null);
	}

	// The shade falls as the spread between the sampled luminances grows.
	private int computeShade (ViewKey key) {
		double aGrey = ColorEffects.gammaLuminance(key.key.first);
		double bGrey = ColorEffects.gammaLuminance(key.key.second);
		double cGrey = ColorEffects.gammaLuminance(key.key.third);
		double high = Math.max(aGrey, bGrey);
		high = Math.max(cGrey, high);
		double low = Math.min(aGrey, bGrey);
		low = Math.min(cGrey, low);

		// Gamma luminances lie in 0..1, so the shade runs from 55, for identical colors, down to
		// 20, for a full spread. For example, a spread of 0.4 gives 55 - 14 = 41.
		return (int) (55.0 - (high - low) * 35.0);
	}

	private NinePatch buildSolidPatch (SizeKey key) {
		// Make the little slice, one square, and figure out where to draw
		Bitmap base = Bitmap.createBitmap(45, key.height,
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);

		basePaint.setColor(ColorUtils.applyBlend(key.color, BlendMode.solidBase));
		// The alpha is set after setColor, which would otherwise overwrite it.
		basePaint.setAlpha(220);
		basePaint.setShader(null);

		highlightPaint.setColor(ColorUtils.applyBlend(toneForBackground(key.color), BlendMode.solidHighlight));
		highlightPaint.setAlpha(100);
		highlightPaint.setShader(null);

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		// Unlike the detail and gradient patches, the right edge is inset by glowDistance rather
		// than cutDistance.
		bounds.right = 45 - glowDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - glowDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, highlightPaint);

		// The chunk is generated for this key's height, so the slice can stretch to the card's
		// bounds.
		return new NinePatch(base, ninePatchChunkGenerator.createChunk(key.height), null);
	}

	private NinePatch buildDetailPatch (SizeKey key) {
		// Make the little slice, one square, and figure out where to draw
		Bitmap base = Bitmap.createBitmap(45, key.height,
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);

		// This uses the same geometry and alphas as the solid patch, but different blend modes and
		// a right inset of cutDistance.
		basePaint.setColor(ColorUtils.applyBlend(key.color, BlendMode.detailBase));
		basePaint.setAlpha(220);
		basePaint.setShader(null);

		highlightPaint.setColor(ColorUtils.applyBlend(toneForBackground(key.color), BlendMode.detailHighlight));
		highlightPaint.setAlpha(100);
		highlightPaint.setShader(null);

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - cutDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - cutDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, highlightPaint);

		return new NinePatch(base, ninePatchChunkGenerator.createChunk(key.height), null);
	}

	private NinePatch buildGradientPatch (SizeKey key) {
		// Make the little slice, one square, and figure out where to draw
		Bitmap base = Bitmap.createBitmap(45, key.height,
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);

		// The alpha is kept while the shader is set, and the paint alpha then scales the gradient.
		basePaint.setAlpha(220);
		// A vertical gradient that spans the slice's full height, from a top blend to a bottom
		// blend of the key's color.
		basePaint.setShader(new LinearGradient(0, 0,
			0, key.height,
			ColorUtils.applyBlend(key.color, BlendMode.gradientBaseTop),
			ColorUtils.applyBlend(key.color, BlendMode.gradientBaseBottom),
			Shader.TileMode.REPEAT));

		highlightPaint.setAlpha(100);
		highlightPaint.setShader(new LinearGradient(0, 0,
			0, key.height,
			ColorUtils.applyBlend(toneForBackground(key.color), BlendMode.gradientHighlightTop),
			ColorUtils.applyBlend(toneForBackground(key.color), BlendMode.gradientHighlightBottom),
			Shader.TileMode.REPEAT));

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - cutDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);

		bounds.top = cutDistance;
		bounds.bottom = key.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - cutDistance;
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, highlightPaint);

		return new NinePatch(base, ninePatchChunkGenerator.createChunk(key.height), null);
	}

	/**
	 * A cache miss builds the patch and stores it, so the next call with an equal key reuses it.
	 */
	public NinePatch getGradientPatch (SizeKey key) {
		NinePatch drawable = gradientCache.get(key);

		if (drawable == null) {
			drawable = buildGradientPatch(key);
			gradientCache.put(key, drawable);
		}

		return drawable;
	}

	public NinePatch getShadowPatch (ViewKey key, int alpha) {
		// A non-zero alpha rebuilds on every call; only the shade-derived patch is cached.
		NinePatch drawable = shadowCache.get(key);

		// A non-zero alpha always forces a rebuild.
		if (drawable == null || alpha != 0) {
			drawable = buildShadowPatch(key, alpha);
			if (alpha == 0) shadowCache.put(key, drawable);
		}

		return drawable;
	}

	public SizeKey createSizeKey (int height, int color) {
		return new SizeKey(height, color);
	}

	public ViewKey createColorKey (int color, ColorSample key) {
		return new ViewKey(color, key);
	}

	void initPaints () {
		// An OUTER blur draws nothing inside the shape and a glow of glowDistance outside it.
		basePaint.setMaskFilter(new BlurMaskFilter(glowDistance, BlurMaskFilter.Blur.OUTER));
		basePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * This uses the same miss-build-store pattern as getGradientPatch.
	 */
	public NinePatch getDetailPatch (SizeKey key) {
		NinePatch drawable = detailCache.get(key);

		if (drawable == null) {
			drawable = buildDetailPatch(key);
			detailCache.put(key, drawable);
		}

		return drawable;
	}

	/**
	 * This uses the same miss-build-store pattern as getGradientPatch.
	 */
	public NinePatch getSolidPatch (SizeKey key) {
		NinePatch drawable = solidCache.get(key);

		if (drawable == null) {
			drawable = buildSolidPatch(key);
			solidCache.put(key, drawable);
		}

		return drawable;
	}
}
