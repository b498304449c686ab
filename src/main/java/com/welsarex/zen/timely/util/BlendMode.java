package com.welsarex.zen.timely.util;

/**
 * How a sampled background colour becomes the colour of one part of a view: the HSV saturation is
 * multiplied by saturationScale and valueShift is added to the value, each kept within 0..1.
 */
public final class BlendMode {
	// snooze button and labels: light highlights, a softer outline and glow, a lively effect colour
	public static final BlendMode HIGHLIGHT = new BlendMode(0.5f, 0.4f);
	public static final BlendMode OUTLINE = new BlendMode(0.8f, 0.2f);
	public static final BlendMode EFFECT = new BlendMode(1.0f, 0.1f);

	// card layers: dark bases under lighter highlights
	public static final BlendMode shadowBase = new BlendMode(1.0f, -0.6f);
	public static final BlendMode shadowHighlight = new BlendMode(0.6f, 0.1f);
	public static final BlendMode solidBase = new BlendMode(1.0f, -0.3f);
	public static final BlendMode solidHighlight = new BlendMode(0.6f, 0.2f);
	public static final BlendMode detailBase = new BlendMode(1.0f, -0.45f);
	public static final BlendMode detailHighlight = new BlendMode(0.8f, 0.0f);
	public static final BlendMode gradientBaseTop = new BlendMode(0.9f, -0.1f);
	public static final BlendMode gradientBaseBottom = new BlendMode(1.0f, -0.4f);
	public static final BlendMode gradientHighlightTop = new BlendMode(0.5f, 0.3f);
	public static final BlendMode gradientHighlightBottom = new BlendMode(0.8f, 0.0f);

	final float saturationScale;
	final float valueShift;

	BlendMode(float saturationScale, float valueShift) {
		this.saturationScale = saturationScale;
		this.valueShift = valueShift;
	}
}
