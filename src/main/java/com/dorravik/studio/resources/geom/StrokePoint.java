package com.dorravik.studio.resources.geom;

/**
 * A stroke point. size is the brush width when the point was drawn, pressure scales a replayed
 * brush, and extra holds any further per-point values a file carries.
 */
public class StrokePoint {
	public float x;
	public float y;
	public float pressure = 1.0f;
	public float size;
	public float[] extra;

	public StrokePoint() {
	}

	public StrokePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StrokePoint))
			return false;
		StrokePoint p = (StrokePoint) o;
		return x == p.x && y == p.y;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
