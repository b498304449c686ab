/*
 * A translucent stroke brush whose alpha wanders from stroke to stroke. Each prepare calls
 * randomizeSize and, when random color is on, picks a swatch. It then nudges alpha by up to 10
 * either way within 40 to 80 and applies width, color and alpha to paint through resetPaint.
 * getParams and applyParams carry alpha as the single parameter.
 */
package com.dorravik.studio.brush;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class WatercolorBrush extends BaseBrush {
			
	protected Random jitterRandom = new Random();
	private String brushName;
	
	private int minAlpha = 40;
	private int maxAlpha = 80;
	
	public WatercolorBrush(int size) {
		brushName = "WatercolorBrush";
	
		maxWidth = 40;
		minWidth = 4;
		width = 15;
		alpha = 80;
		jitterEnabled = true;
		
		brushId = 55;
		dynamicSize = false;
		
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		
		setSize(size);
		flatColor = false;
	}
	
	protected int jitter(int val, Random jrand) {
		int amt = jrand.nextInt(21);
		
		// amt from 0 to 20 gives an offset of -10 to 10. Alpha 80 would land in 70 to 90 and is
		// clamped to 70 to 80.
		return Math.min(Math.max(val + (amt - 10),minAlpha),maxAlpha);
	}
	
	protected int pickColor(Random irand) {
		int col = Color.RED;

		if (colorSource != null) {
			col = colorSource.pickRandomSwatch();
		}
		return col;
	}
	
	@Override
	public void applyParams(float[] p) {
		// Only p[0] is read, as the alpha that getParams returns; resetPaint applies it at once,
		// and it is not clamped until the next prepare.
		alpha = (int)p[0];
		resetPaint();
		
	}

	@Override
	public void prepare() {
		randomizeSize();
		if (randomColor) {
			color = pickColor(jitterRandom);
		}
		// Jitter starts from the previous stroke's alpha, so the value drifts rather than
		// resetting each stroke.
		alpha = jitter(alpha, jitterRandom);
		resetPaint();
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void resetPaint() {
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		paint.setAlpha(alpha);
		
	}
	
	
	@Override
	public float[] getParams() {
		return new float[] {alpha};
	}

}
