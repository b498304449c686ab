/*
 * Draws stroke paths with a soft, blurred edge. prepare and resetPaint both build an anti-aliased,
 * round-capped stroke paint whose mask filter blurs by half the brush width. Before that, prepare
 * also picks a random size and, when random color is on and a color source exists, a swatch.
 * drawStroke paints the path and reports bounds widened to include the blur.
 */
package com.dorravik.studio.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class BlurBrush extends BaseBrush {
	private MaskFilter blurFilter;
	
	public BlurBrush() {
		brushId = 80;
		setSize(6);
		
		maxWidth = 60;
		minWidth = 4;
		width = 20;
		dynamicSize = true;
		
		flatColor = false;
		
	}
	
	@Override
	public void applyParams(float[] p) {
		
	}

	@Override
	public void prepare() {
		randomizeSize();
		if (randomColor) {
			if (colorSource != null) {
				color = colorSource.pickRandomSwatch();
			}
		}
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		paint.setColor(color);
		// The line is a sixth of the brush width but never thinner than 1. With width 20 the blur
		// radius set below is 10.
		paint.setStrokeWidth(Math.max(1,width / 6));
		
		blurFilter = new BlurMaskFilter(width / 2, BlurMaskFilter.Blur.NORMAL);
		
		paint.setMaskFilter(blurFilter);
				
		
	}

	@Override
	public Rect drawStroke(Canvas canvas, Path stroke) {
		try {
			canvas.drawPath(stroke, paint);
		
		
			// Half the width plus 5 covers the blur halo, so width 20 pads the path bounds by 15.
			expandBounds(stroke, width/2+5);
		} catch (Throwable t) {
			// Any failure while drawing returns null instead of bounds.
			return null;
		}
		
		return bounds;
	}

	@Override
	public void resetPaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		paint.setColor(color);
		paint.setStrokeWidth(Math.max(1,width / 6));
		
		blurFilter = new BlurMaskFilter(width / 2, BlurMaskFilter.Blur.NORMAL);
		
		paint.setMaskFilter(blurFilter);
		
	}
	
	
	@Override
	public float[] getParams() {
		return null;
	}

}
