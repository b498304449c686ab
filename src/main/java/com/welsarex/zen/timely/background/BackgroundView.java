/*
 * Layers a gradient, beams and dots, circle effect and bubbles, and relays pager scrolls to them.
 * The gradient view owns the page state. After each scroll, the other layers copy its fractional
 * position and move by the delta it returns. The gradient view calls back into updateColors and
 * notifyPosition, which tint the layers, the window bars and the position listener.
 */
package com.welsarex.zen.timely.background;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stacks the gradient, beams and dots, circle effect and bubbles layers and
 * keeps them in step with the view pager position.
 */
public class BackgroundView extends FrameLayout {

	private BackgroundGradientView	gradientView;
	private BackgroundBeamsDotsView	beamsView;
	private BarColorController	listener;
	private BackgroundCircleEffectView circleView;
	private PagePositionListener	positionListener;
	private BackgroundBubblesView bubblesView;

	public BackgroundView(Context context) {
		this(context, null);
	}

	public BackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The order of addView sets the drawing order, with the gradient at the bottom. The bar-color
	 * controller exists only for an Activity context; otherwise updateColors skips the bars.
	 */
	public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gradientView = new BackgroundGradientView(context);
		beamsView = new BackgroundBeamsDotsView(context);
		circleView = new BackgroundCircleEffectView(context);
		bubblesView = new BackgroundBubblesView(context);
		// connect the two
		gradientView.setBackgroundView(this);
		if (context instanceof Activity) listener = new BarColorController(((Activity) context).getWindow());

		addView(gradientView);
		addView(beamsView);
		addView(circleView);
		addView(bubblesView);
	}
	
	/**
	 * Samples without the highlight substitution used for bar colors.
	 */
	public int getGradientColor(int x, int y, boolean isViewSpace, int pageNumber, boolean isAdjusted) {
		return gradientView.getColorAt(x, y, isViewSpace, pageNumber, isAdjusted, false);
	}

	/**
	 * Effects are stopped before being restarted.
	 */
	public void resetAll() {
		stopEffects();
		beamsView.start();
		gradientView.requestRedraw();
		bubblesView.start();
	}

	public void setViewPagerPosition(int position) {
		gradientView.resetToPage(position);
		beamsView.setViewPagerPositionAbsolute(position);
		circleView.setViewPagerPositionAbsolute(position);
		bubblesView.setViewPagerPositionAbsolute(position);
	}
	
	public void setThemeColors(int theme) {
		gradientView.setThemeColors(theme);
		// Forces the gradient's next layout to rebuild, so the new colors reach the shaders even
		// when the size is unchanged.
		gradientView.requestLayoutRefresh(0);
		gradientView.invalidate();
	}

	public void onPageScrolled(int position, float positionOffset) {
		// Positions past the middle page are dropped, because a swipe never starts beyond the
		// right page.
		if(position > BackgroundGradientView.PAGE_TO_MIDDLE) {
			return;
		}

		float delta = gradientView.onPageScrolled(position, positionOffset);
		
		// The other layers follow the gradient view's stored position rather than the raw
		// arguments, so all the layers agree.
		beamsView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
		beamsView.moveDots(delta);
		beamsView.moveBeams(delta);
		
		circleView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
		bubblesView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
	}

	/**
	 * Passes the blended page colors to the effect layers and the top and
	 * bottom gradient colors to the bar color listener.
	 */
	void updateColors(int colorA, int colorB, int colorC) {
		circleView.setColors(colorA, colorB, colorC);
		beamsView.setColor(colorB);
		bubblesView.setTint(colorB);
		
		// The screen-space samples at the top and bottom centre follow any blend in progress; the
		// page argument 0 is ignored on that path.
		int topColor = gradientView.getColorAt(getWidth()/2, 0, false, 0, false, true);
		int bottomColor = gradientView.getColorAt(getWidth()/2, getHeight(), false, 0, false, true);
		
		if(listener != null) {
			listener.setColors(topColor, bottomColor);
		}
	}
	
	public void fillColorComponents(int viewPagerPosition, ColorSample out, boolean includeAdjusted) {
		gradientView.fillColorComponents(viewPagerPosition, out, includeAdjusted);
	}
	
	public final void animateCircle(PointF position, int count, boolean mirrored) {
		circleView.emit(position, count, mirrored);
	}
	
	public final void animateCircleWithRadius(PointF position, int count, boolean mirrored, int delay, float startRadiusFactor) {
		circleView.emitDelayed(position, count, mirrored, delay, startRadiusFactor);
	}
	
	/**
	 * Both calls reset the gradient to transitionPage; the second also moves the other layers.
	 */
	public void setPageWithDirection(boolean reversed, int transitionPage) {
		gradientView.setReversed(reversed, transitionPage);
		setViewPagerPosition(transitionPage);
	}

	/**
	 * Stops the beams and bubbles
	 */
	public void stopEffects() {
		beamsView.stop();
		bubblesView.stop();
	}

	public int getCurrentPage() {
		return gradientView.getCurrentPage();
	}

	public void setPagePositionListener(PagePositionListener positionListener) {
		this.positionListener = positionListener;
	}

	public void notifyPosition() {
		if(positionListener != null) {
			// Reports the current page's top-centre color in view space, ignoring any scroll in
			// progress.
			positionListener.onPageColor(getGradientColor(getWidth()/2, 0, true, gradientView.getCurrentPage(), false));
		}
	}
	
	
}
