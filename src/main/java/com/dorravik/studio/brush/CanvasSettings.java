package com.dorravik.studio.brush;

/**
 * The brush settings a stroke was drawn with, as a painting file stores them.
 */
public class CanvasSettings {
	public int brushType;
	public float brushSize;
	public int color;
	public int alpha;
	public int layerIndex;
	public long timestamp;
	public int spacing;
	public int brushMode;
	public boolean antiAlias = true;
	public boolean usePressure;
	public boolean erase;
	public int blendMode;

	public CanvasSettings() {
	}

	public CanvasSettings(BaseBrush brush) {
		brushType = brush.brushType;
		brushSize = brush.width;
		color = brush.color;
		alpha = brush.alpha;
		timestamp = System.currentTimeMillis();
		spacing = brush.spacing;
		brushMode = brush.symmetry;
		erase = brush.solidFlag == 1;
	}

	/**
	 * Gives a replayed brush the settings its stroke was drawn with.
	 */
	public void applyTo(BaseBrush brush) {
		brush.setColor(color);
		brush.setAlpha(alpha);
		brush.setSize(brushSize);
		brush.setSpacing(spacing);
		if (erase)
			brush.solidFlag = 1;
	}
}
