/*
 * A ribbon brush that fills each ribbon shape instead of outlining it. FILL is set after the
 * parent's prepare and resetPaint so it takes effect, and configure assigns id 269.
 */
package com.dorravik.studio.brush;

import android.graphics.Paint;

public class FilledRibbonBrush extends RibbonBrush {

	public FilledRibbonBrush() {
		configure(1);
	}

	@Override
	public void prepare() {
		super.prepare();
		paint.setStyle(Paint.Style.FILL);
		
	}

	@Override
	protected void configure(int psize) {
		super.configure(psize);
		brushId = 269;
	}

	@Override
	public void resetPaint() {
		super.resetPaint();
		paint.setStyle(Paint.Style.FILL);
	}

	
	
}
