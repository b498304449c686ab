package com.dorravik.studio.brush;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Random;

/**
 * A line brush painted with a colour gradient shader.
 */
public class GradientBrush extends BaseBrush {
	protected Shader shader;

	public GradientBrush() {
		corePaint.setAntiAlias(true);
		corePaint.setStyle(Paint.Style.STROKE);
		corePaint.setStrokeCap(Paint.Cap.ROUND);
		corePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Puts the current shader and width on the paint. */
	public void rebuildShader() {
		corePaint.setShader(shader);
		corePaint.setStrokeWidth(width);
	}

	protected int randomColor(Random rng) {
		return Color.HSVToColor(new float[] { rng.nextInt(360), 1f, 1f });
	}

	/** A gradient between two random colours across the canvas. */
	protected void randomizeColors(Random rng) {
		shader = new LinearGradient(0, 0, Math.max(1, canvasWidth), Math.max(1, canvasHeight),
				randomColor(rng), randomColor(rng), Shader.TileMode.MIRROR);
	}

	@Override
	public void updatePaint(Paint paint, Random rng) {
		randomizeColors(rng);
		paint.setShader(shader);
		paint.setStrokeWidth(width);
	}

	/** The width moved by up to one pixel either way, kept in the width range. */
	public float varyWidth(float w, Random rng) {
		return clampWidth(w + rng.nextFloat() * 2 - 1);
	}
}
