/*
 * Draws each stroke segment as a closed quadrilateral between the stroke origin and the current
 * point. Both ends are offset either way by the segment vector turned a quarter turn, and the
 * shape is then added to the bounds.
 */
package com.dorravik.studio.brush;

import android.graphics.Canvas;

public class RibbonBrush extends ShapeBrush {

	public RibbonBrush() {
		
		configure(1);
	}

	@Override
	protected void drawRibbon(Canvas canvas, float x, float y) {
		path.reset();
		
		
		float deltaX = x - origin.x;
		float dy = y - origin.y;
		// a quarter turn: the offset is perpendicular to the stroke
		double angle = 1.5707964F;
		// This is a 2D rotation: a segment of (10, 0) gives an offset of about (0, 10), so the
		// ribbon's half-width equals the segment length.
		float nx = (float)(Math.cos(angle) * deltaX - Math.sin(angle) * dy);
		float ny = (float)(Math.sin(angle) * deltaX +  Math.cos(angle) * dy);
		
		
		path.moveTo(origin.x - nx, origin.y - ny);
		path.lineTo(origin.x + nx, origin.y + ny);
		path.lineTo(x + nx, y + ny);
		path.lineTo(x - nx, y - ny);
		path.lineTo(origin.x - nx, origin.y - ny);
		path.close();
		
		
		canvas.drawPath(path, paint);
		
		
		updateBounds(path);
		
	}

	@Override
	protected void configure(int psize) {
		super.configure(psize);
		brushId = 261;
		
	}
	
	

	
}
