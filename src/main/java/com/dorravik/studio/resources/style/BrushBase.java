package com.dorravik.studio.resources.style;

import com.dorravik.studio.brush.BaseBrush;

/**
 * A brush style: the settings a painting applies to every brush it creates. scaleFactor scales
 * the size ranges (for example by the display density) and cycleIndex walks the style's brush types.
 */
public abstract class BrushBase {
	public int cycleIndex;
	public float scaleFactor = 1.0f;

	public abstract int nextBrushType();

	public abstract void applyStyle(BaseBrush brush);

	public abstract int getSampleCount();

	public abstract boolean usesPressure();

	public abstract boolean usesTexture();

	public abstract boolean isErasing();

	/**
	 * Applies the style to a newly created brush.
	 */
	public void apply(BaseBrush brush) {
		applyStyle(brush);
	}
}
