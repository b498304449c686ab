/*
 * Pulses a text view's background alpha on a 4000 ms cycle, from normalAlpha up to double it at
 * phase 0.125, and drives the same alpha on a list of other SnoozeTextView backgrounds.
 * isPressed() reports a public field, and both the view and its flow views skip the pulse while
 * that field is true. Flow-view backgrounds get a white highlight blend cached per label and
 * index.
 */
package com.welsarex.zen.timely.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.timely.util.ColorUtils;
import com.welsarex.zen.timely.util.ColorBlend;
import com.welsarex.zen.timely.util.BlendMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnoozeTextView extends AppCompatTextView {
    private static float rotationPeriodMs = 4000f;
    /**
     * Separate from SnoozeButtonView's cache; shared by all instances here, and the first blend
     * stored for a label-and-index key is reused afterwards.
     */
    static Map<String, ColorBlend> multiplyCache = new HashMap<>();
    /**
     * Base alpha out of 255; the pulse lifts it to at most 140.
     */
    public static final int DEFAULT_ALPHA = 70;
    private long lastFrameTime;
    private int normalAlpha;
    private Runnable animationTask;
    private float rotationPhase;
    private List<SnoozeTextView> flowViews;
    public boolean isPressed;

    public SnoozeTextView(Context context) {
        super(context);
        init();
    }

    public SnoozeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnoozeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        animationTask = new BackgroundAnimation();
        setNormalAlpha(DEFAULT_ALPHA);
    }

    public void setNormalAlpha(int alpha) {
        normalAlpha = alpha;
        // Runs from every constructor; a view made without a background has nothing to fade.
        if (getBackground() != null) getBackground().setAlpha(alpha);
    }

    /**
     * isPressed() answers from the public field, which callers set; the framework's own pressed
     * flag is not consulted.
     */
    @Override
    public boolean isPressed() {
        return isPressed;
    }

    public void setFlowViews(List<SnoozeTextView> flowViews) {
        this.flowViews = flowViews;
        // Window positions exist only after layout, so without a size the tinting waits for a
        // global layout pass.
        if (getWidth() <= 0 || getHeight() <= 0) {
            YHUtils.onGlobalLayout(this, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    multiplyFlowViews();
                }
            });
        } else {
            multiplyFlowViews();
        }
    }

    private void multiplyFlowViews() {
        for (int i = 0; i < flowViews.size(); i++) {
            View flowView = flowViews.get(i);
            int[] windowPosition = new int[2];
            flowView.getLocationInWindow(windowPosition);
            if (windowPosition[0] > getRootView().getWidth()) {
                windowPosition[0] -= getRootView().getWidth();
            }
            String key = getText().toString() + i;
            ColorBlend colorBlend = multiplyCache.get(key);
            if (colorBlend == null) {
                // Every blend is built from white rather than a sampled color.
                colorBlend = ColorUtils.createBlend(Color.WHITE, BlendMode.HIGHLIGHT);
                multiplyCache.put(key, colorBlend);
            }
            colorBlend.applyTo(flowView.getBackground());
        }
    }

    public void startAnimation() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Restarting the clock keeps the first frame delta near zero.
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        rotationPhase = 0f;
        scheduleAnimation();
    }

    public void stopAnimation() {
        removeCallbacks(animationTask);
    }

    private void updateGlowAlpha() {
        // Triangle pulse, 0 at phase 0, 1 at 0.125 and 0 from 0.25 on; with normalAlpha 70 and
        // phase 0.0625, glow 0.5 gives alpha 105.
        final float glow = rotationPhase < 0.25f ? 1.0f - Math.abs(rotationPhase - 0.125f / 1.0f) * 8.0f : 0.0f;
        if (!isPressed && getBackground() != null) {
            Drawable background = getBackground();
            background.setAlpha(normalAlpha + (int) (normalAlpha * glow));
        }
        if (flowViews != null) {
            for (SnoozeTextView view : flowViews) {
                // Flow views are checked by their own isPressed field; each must have a
                // background.
                if (view != null && !view.isPressed) {
                    view.getBackground().setAlpha(normalAlpha + (int) (normalAlpha * glow));
                }
            }
        }
    }

    private void scheduleAnimation() {
        // Removing first keeps at most one frame task queued.
        removeCallbacks(animationTask);
        ViewCompat.postOnAnimation(this, animationTask);
    }

    class BackgroundAnimation implements Runnable {

        @Override
        public void run() {
            long currentFrameTime = AnimationUtils.currentAnimationTimeMillis();
            long updateDelta = currentFrameTime - lastFrameTime;
            lastFrameTime = currentFrameTime;
            // A 16 ms frame adds 0.004; the modulo keeps the phase in [0, 1), and the task reposts
            // itself until stopAnimation removes it.
            rotationPhase += updateDelta / rotationPeriodMs;
            rotationPhase %= 1.0f;

            updateGlowAlpha();

            scheduleAnimation();
            invalidate();
        }
    }
}
