/*
 * Draws an animated circular label button. onLayout sizes two outline rings, an inner circle, two
 * highlights and three orbiting sprites from the view width, tints them from background colors
 * sampled at the view's window position, and fits the label inside the inner ring. A
 * self-reposting frame task advances a phase through [0, 1) every 4000 ms, which pulses the glow
 * alpha and ring radii and turns the orbiters in onDraw. Touches show a filled press circle after
 * the tap timeout or briefly after a quick tap. setColorSampler has to precede the first layout,
 * since rebuildColors samples through it.
 */
package com.welsarex.zen.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundSampler;
import com.welsarex.zen.timely.util.ColorUtils;
import com.welsarex.zen.timely.util.ColorBlend;
import com.welsarex.zen.timely.util.BlendMode;
import com.welsarex.zen.timely.util.ColorEffects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnoozeButtonView extends AppCompatTextView {
    public static final String TAG = "SnoozeButtonView";
    /**
     * Duration of one animation cycle in milliseconds
     */
    private static float rotationPeriodMs = 4000f;
    /**
     * Number of orbiters, spaced 2π/3 apart; drawOrbiters also divides the turn by it, so one
     * cycle rotates the group 120° and lands each orbiter on its neighbour's start, making the
     * loop seamless.
     */
    private static int circleCount = 3;
    String label = "Snooze";
    int maxTextSize;
    Paint textPaint = new Paint();
    Paint outlinePaint = new Paint();
    private Paint innerOutlinePaint = new Paint();
    private Paint topBlendPaint = new Paint();
    private Paint bottomBlendPaint = new Paint();
    /**
     * Untinted sources decoded once per view; the fields further down hold working copies that
     * rebuildColors replaces with tinted ones, and updateColor recopies from these before tinting
     * again.
     */
    private Bitmap topHighlightBase = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_button_highligh_top);
    private Bitmap bottomHighlightBase = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_button_highligh_bottom);
    private Bitmap cutEffectBase = BitmapFactory.decodeResource(getResources(), R.drawable.cut_effect);
    private NinePatchDrawable glowBase = (NinePatchDrawable) getResources().getDrawable(R.drawable.snooze_glow);
    int circleEffectPadding;
    private BackgroundSampler colorSampler;
    private long lastFrameTime = 0;
    private float rotationPhase;
    private float previousPhase;
    private boolean descending;
    private Runnable animationTask = new AnimationFrameTask(this);
    // Highlights
    private float topHighlightX;
    private float topHighlightY;
    private float topHighlightScale;
    private float bottomHighlightX;
    private float bottomHighlightY;
    private float bottomHighlightScale;
    private float orbiterScale;
    private float centerX;
    private float centerY;
    /**
     * Filled by createOrbiters during onLayout and updateColor; each sprite keeps its own bitmap,
     * so recoloring needs new sprites.
     */
    private BubbleSprite[] orbiters = new BubbleSprite[circleCount];
    private int baseInnerRadius;
    private int baseOuterRadius;
    /**
     * Base ring radii plus the current pulse from updateOrbitRadii; the rings are drawn at these.
     */
    private float animatedOuterRadius, animatedInnerRadius;
    Bitmap topHighlight = topHighlightBase.copy(Bitmap.Config.ARGB_8888, true);
    Bitmap bottomHighlight = bottomHighlightBase.copy(Bitmap.Config.ARGB_8888, true);
    Bitmap cutEffect = cutEffectBase.copy(Bitmap.Config.ARGB_8888, true);
    private NinePatchDrawable glowDrawable = glowBase;
    private float textBaselineOffset;
    /**
     * Squared so the move check can compare against squared distance without a square root.
     */
    private int touchSlopSquared;
    private boolean touchable = true;
    /**
     * The view's location in its window; offsetX and offsetY add it to view-local points to get
     * the coordinates passed to the color sampler.
     */
    private int[] windowPosition = new int[2];
    private MotionEvent downEvent;
    private float downX, downY;
    private boolean dragged = false;
    private List<View> flowViews;
    private long tapTimeout = ViewConfiguration.getTapTimeout();
    private long pressDuration = ViewConfiguration.getPressedStateDuration();
    private boolean pressed = false;
    private Runnable pressTask = new PressEffectTask(this);
    private Runnable releaseTask = new ReleaseEffectTask(this);
    private Paint circleEffectPaint = new Paint();
    private boolean passThrough;

    private int[] windowOffset;

    public SnoozeButtonView(Context context) {
        this(context, null);
    }

    public SnoozeButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoozeButtonView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        ViewConfiguration vc = ViewConfiguration.get(context);
        int slop = vc.getScaledTouchSlop();
        touchSlopSquared = slop * slop;
        Resources resources = context.getResources();
        label = "Snooze";
        maxTextSize = resources.getDimensionPixelSize(R.dimen.snooze_text_size);
        circleEffectPadding = resources.getDimensionPixelSize(R.dimen.snooze_circle_effect_padding);
        circleGrowth = resources.getDimensionPixelSize(R.dimen.snooze_circle_growth);
        circleGap = resources.getDimensionPixelSize(R.dimen.snooze_circle_distance_inbetween);
        circleWidth = resources.getDimensionPixelSize(R.dimen.snooze_circle_width);
        innerPadding = resources.getDimensionPixelSize(R.dimen.snooze_inner_padding_to_button);

        // Must run after the dimensions are read, because the outline strokes use circleWidth.
        // baseInnerRadius is still 0 here, so the text size starts at 0 until onLayout recomputes
        // it.
        initPaints();
    }

    /**
     * A filled circle at circleRadius, drawn only while pressed, in the tint rebuildColors set on
     * circleEffectPaint.
     */
    private void drawPressCircle(Canvas canvas) {
        if (pressed) {
            canvas.drawCircle(centerX, centerY, circleRadius, circleEffectPaint);
        }
    }

    /**
     * Paint order decides stacking: the pulsing rings at the bottom, then orbiters, highlights,
     * the press circle, with the glow and label on top.
     */
    private void drawFrame(Canvas canvas, boolean visible) {
        canvas.drawCircle(centerX, centerY, animatedOuterRadius, outlinePaint);
        canvas.drawCircle(centerX, centerY, animatedInnerRadius, innerOutlinePaint);
        drawOrbiters(canvas);
        drawHighlights(canvas);
        drawPressCircle(canvas);
        drawLabel(canvas);
    }

    private int offsetX(int x) {
        return x + windowPosition[0];
    }

    private void drawOrbiters(Canvas canvas) {
        canvas.save();
        // Negative degrees turn counterclockwise on screen; phase 0.5 gives −60°. Save and restore
        // keep the turn off the highlights drawn next.
        float angle = -rotationPhase * 360f / circleCount;
        canvas.rotate(angle, centerX, centerY);
        for (int i = 0; i < circleCount; i++) {
            BubbleSprite sprite = orbiters[i];
            sprite.draw(canvas);
        }
        canvas.restore();
    }

    private void drawLabel(Canvas canvas) {
        canvas.save();
        Rect glowBounds = glowDrawable.getBounds();
        // Glow bounds start at (0, 0), so shifting by center minus half its size centers it; the
        // text uses CENTER alignment, so x = centerX centers it too.
        canvas.translate(centerX - glowBounds.width() / 2, centerY - glowBounds.height() / 2);
        glowDrawable.draw(canvas);
        canvas.restore();
        canvas.drawText(labelText, centerX, centerY + textBaselineOffset, textPaint);
    }

    private void drawHighlights(Canvas canvas) {
        canvas.save();
        // Translate before scale, so the highlight's top-left lands at the computed view position
        // and only the bitmap is scaled.
        canvas.translate(topHighlightX, topHighlightY);
        canvas.scale(topHighlightScale, topHighlightScale);
        canvas.drawBitmap(topHighlight, 0, 0, null);
        canvas.restore();
        canvas.save();
        canvas.translate(bottomHighlightX, bottomHighlightY);
        canvas.scale(bottomHighlightScale, bottomHighlightScale);
        canvas.drawBitmap(bottomHighlight, 0, 0, null);
        canvas.restore();
    }

    /**
     * descending is true from each wrap of the phase until it passes 0.125, the first eighth of
     * every cycle; startAnimation sets previousPhase to 10 so the first frame counts as a wrap.
     */
    private void updateDescending() {
        if (previousPhase > rotationPhase) {
            descending = true;
        }

        if (descending) {
            if (rotationPhase > 0.125f) {
                descending = false;
            }
        }

        previousPhase = rotationPhase;
    }

    private void updateGlowAlpha() {
        // Triangle pulse: 0 at phase 0, 1 at 0.125, 0 again at 0.25 and for the rest of the cycle.
        // Phase 0.0625 gives 0.5 and alpha 150, so unpressed alpha runs from 100 to 200.
        final float glow = rotationPhase < 0.25f ? 1.0f - Math.abs(rotationPhase - 0.125f / 1.0f) * 8.0f : 0.0f;
        if (!pressed) {
            glowDrawable.setAlpha(100 + (int) (glow * 100.0f));
        } else {
            glowDrawable.setAlpha(255);
        }
        // Every non-null flow view that is not pressed follows the same alpha, so each one needs a
        // background.
        if (flowViews != null) {
            for (View view : flowViews) {
                if (view != null && !view.isPressed()) {
                    view.getBackground().setAlpha(100 + (int) (glow * 100.0f));
                }
            }
        }
    }

    private void updateOrbitRadii() {
        // The same triangle pulse, squared for a softer start. At phase 0.125 the inner ring grows
        // by circleGrowth/2 and the outer ring by the full circleGrowth.
        float innerShift = rotationPhase < 0.25f ? (1.0f - Math.abs(rotationPhase - 0.125f / 1.0f) * 8.0f) : 0.0f;
        innerShift *= innerShift;
        float outerShift = Float.compare(rotationPhase, 0.25f) < 0 ? (1.0f - Math.abs(rotationPhase - 0.125f / 1.0f) * 8.0f) : 0.0f;
        outerShift *= outerShift;
        // The int cast truncates to whole pixels: with circleGrowth 10 at phase 0.0625 the squared
        // shift is 0.25, adding 1 to the inner and 2 to the outer radius.
        animatedInnerRadius = baseInnerRadius + (int) (innerShift * .5f * circleGrowth);
        animatedOuterRadius = baseOuterRadius + (int) (outerShift * circleGrowth);
    }

    private void createOrbiters() {
        // Sprites start at angles 0, 2π/3 and 4π/3 on the inner circle's edge, all built from the
        // current cutEffect, so this has to run after rebuildColors.
        float circleSpacing = (float) Math.PI * 2f / circleCount;
        float angle = 0;
        for (int i = 0; i < circleCount; i++) {
            orbiters[i] = new BubbleSprite(angle, circleRadius, centerX, centerY, cutEffect, orbiterScale);
            angle += circleSpacing;
        }
    }

    private void updateGlowBounds() {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        Rect bgPadding = new Rect();
        glowDrawable.getPadding(bgPadding);

        // Text bounds depend on the text size, so updateTextSize must run first; the glow is sized
        // to the measured text plus the nine-patch padding.
        int glowMaxWidth = textBounds.width() + bgPadding.left + bgPadding.right;
        int glowMaxHeight = textBounds.height() + bgPadding.top + bgPadding.bottom;

        glowDrawable.setBounds(
                0, 0,
                glowMaxWidth, glowMaxHeight);
    }

    private void rebuildColors() {
        Log.d(TAG, "j: snoozebutton layout" + layoutCount++);
        // Samples where the top highlight starts and at the center, both shifted to window
        // coordinates, so computeLayout must already have set these fields.
        int topColor = colorSampler.sampleColor(offsetX((int) centerX), offsetY((int) topHighlightY));
        // One ColorBlend is updated in place between steps, so each apply call uses the blend
        // built just before it: the top color drives the highlight, both outlines and the glow,
        // the bottom color the cut effect and press circle.
        ColorBlend colorBlend = ColorUtils.createBlend(topColor, BlendMode.HIGHLIGHT);
        colorBlend.applyFilter(topBlendPaint);
        this.topHighlight = ColorEffects.copyWithPaint(topHighlight, topBlendPaint);
        int bottomColor = colorSampler.sampleColor(offsetX((int) centerX), offsetY((int) centerY));
        ColorUtils.updateBlend(topColor, BlendMode.OUTLINE, colorBlend);

        colorBlend.applyColor(innerOutlinePaint, 63);

        colorBlend.applyColor(outlinePaint, 127);

        colorBlend.applyTo(glowDrawable);

        ColorUtils.updateBlend(bottomColor, BlendMode.EFFECT, colorBlend);
        colorBlend.applyColor(bottomBlendPaint, 128);
        this.cutEffect = ColorEffects.copyWithPaint(cutEffect, bottomBlendPaint);
        colorBlend.applyColor(circleEffectPaint, 100);
    }

    public void updateColor() {
        // Skipped before the view has a size, as the sample positions come from layout.
        if (getWidth() > 0 && getHeight() > 0) {
            Log.d(TAG, "updateColor: ");
            // Fresh copies from the bases, so repeated calls tint the sources rather than an
            // already tinted bitmap.
            topHighlight = topHighlightBase.copy(Bitmap.Config.ARGB_8888, true);
            bottomHighlight = bottomHighlightBase.copy(Bitmap.Config.ARGB_8888, true);
            cutEffect = cutEffectBase.copy(Bitmap.Config.ARGB_8888, true);
            rebuildColors();
            // Orbiters are rebuilt because each existing sprite still holds the previous
            // cutEffect.
            createOrbiters();
        }
    }

    /**
     * Rings nest inward from the edge using the width only. Example: width 200, growth 10,
     * circleWidth 4, gap 6, padding 8 gives outer 88, inner 78 and circleRadius 68.
     */
    private void computeLayout() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        baseOuterRadius = getWidth() / 2 - circleGrowth - circleWidth / 2;
        animatedOuterRadius = baseOuterRadius;
        this.baseInnerRadius = baseOuterRadius - circleGap - circleWidth;
        animatedInnerRadius = baseInnerRadius;
        this.circleRadius = baseInnerRadius - (circleWidth / 2) - innerPadding;

        // Highlight and orbiter sizes are fixed fractions of circleRadius, turned into scale
        // factors by dividing by the bitmap's own size.
        this.topHighlightScale = (circleRadius * 0.7669903f) / topHighlight.getHeight();
        this.bottomHighlightScale = (circleRadius * 0.74757284f) / bottomHighlight.getHeight();
        this.orbiterScale = (circleRadius * 0.9f) / cutEffect.getWidth();
        topHighlightX = centerX - (topHighlightScale * topHighlight.getWidth() / 2f);
        // The top highlight hangs from the top of the inner circle and the bottom one rests on its
        // bottom edge.
        topHighlightY = centerY - circleRadius;
        bottomHighlightX = centerX - (bottomHighlightScale * bottomHighlight.getWidth() / 2f);
        bottomHighlightY = centerY + circleRadius - (bottomHighlightScale * bottomHighlight.getHeight());
    }

    private void scheduleAnimation() {
        // Removing first keeps at most one frame task queued, so a repeated start does not double
        // the speed.
        removeCallbacks(animationTask);
        ViewCompat.postOnAnimation(this, animationTask);
    }

    /**
     * If the circle is showing, hides it; otherwise drops the pending delayed show, so a press
     * that has not appeared yet never does.
     */
    private void cancelPressEffect() {
        if (pressed) {
            pressed = false;
            invalidate();
        } else {
            removeCallbacks(pressTask);
        }
    }

    private void schedulePressEffect() {
        postDelayed(pressTask, tapTimeout);
    }

    private void scheduleReleaseEffect() {
        postDelayed(releaseTask, pressDuration);
    }

    private void updateTextSize() {
        // labelText is refreshed from getText only here, which initPaints and onLayout reach;
        // drawLabel and updateGlowBounds read it.
        labelText = getText().toString();
        textPaint.setTextSize(40);
        float measuredWidth = textPaint.measureText(labelText);
        // Aims for 80% of the inner ring's diameter, capped at maxTextSize, from the width measured
        // at size 40. Example: baseInnerRadius 78 and measured width 120 give 78·2·0.8/120·40 = 41.6.
        float textSize = Math.min(baseInnerRadius * 2 * .8f / measuredWidth * 40, maxTextSize);
        textPaint.setTextSize(textSize);
        // drawText places the baseline at y, so this offset puts the baseline half of size minus
        // descent below centerY.
        textBaselineOffset = (textSize - textPaint.getFontMetrics().descent) / 2;
    }

    public int offsetY(int y) {
        return y + windowPosition[1];
    }

    void initPaints() {
        textPaint.setColor(getContext().getResources().getColor(R.color.snooze_text_color));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(circleWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        innerOutlinePaint.setColor(Color.WHITE);
        innerOutlinePaint.setStrokeWidth(circleWidth);
        innerOutlinePaint.setStyle(Paint.Style.STROKE);
        innerOutlinePaint.setAntiAlias(true);

        updateTextSize();
    }

    /**
     * Shared by every instance and keyed by label text plus flow-view index; a blend is built from
     * the first color sampled for a key and reused afterwards, so later samples do not change it.
     */
    static Map<String, ColorBlend> multiplyCache = new HashMap<>();


    public void setFlowViews(List<View> flowViews) {
        this.flowViews = flowViews;
        // Window positions are only meaningful after layout, so without a size the tinting waits
        // for a global layout pass.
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
            // Wraps an x beyond the root width back by one root width: x 1200 in a 1080-wide root
            // becomes 120.
            if (windowPosition[0] > getRootView().getWidth()) {
                windowPosition[0] -= getRootView().getWidth();
            }
            // Samples the flow view's center, so colorSampler must already be set; each flow view
            // needs a background.
            int color = colorSampler.sampleColor(flowView.getWidth() / 2 + windowPosition[0],
                    flowView.getHeight() / 2 + windowPosition[1]
            );
            String key = getText().toString() + i;
            ColorBlend colorBlend = multiplyCache.get(key);
            if (colorBlend == null) {
                colorBlend = ColorUtils.createBlend(color, BlendMode.HIGHLIGHT);
                multiplyCache.put(key, colorBlend);
            }
            colorBlend.applyTo(flowView.getBackground());
        }
    }

    public void startAnimation() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Restarting the clock keeps the first frame delta near zero; previousPhase 10 makes the
        // first updateDescending see a wrap.
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        previousPhase = 10f;
        rotationPhase = 0f;
        descending = false;
        scheduleAnimation();
    }

    public void stopAnimation() {
        removeCallbacks(animationTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // A fresh array is all zeros, so these subtractions leave the window location
            // unchanged.
            windowOffset = new int[2];
            getLocationInWindow(windowPosition);
            windowPosition[0] -= windowOffset[0];
            windowPosition[1] -= windowOffset[1];
            // Order matters: colors need the geometry, text size needs baseInnerRadius, glow
            // bounds need the text size, and orbiters need circleRadius and the tinted cutEffect.
            computeLayout();
            rebuildColors();
            updateTextSize();
            updateGlowBounds();
            createOrbiters();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN only starts tracking when touchable; otherwise it reaches the final else and
        // returns false, so the view does not take the gesture.
        if (touchable && event.getAction() == MotionEvent.ACTION_DOWN) {
            passThrough = false;
            dragged = false;
            downEvent = MotionEvent.obtain(event);
            downX = event.getX();
            downY = event.getY();
            schedulePressEffect();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!dragged) {
                float xDelta = event.getX() - downX;
                float yDelta = event.getY() - downY;
                // Once the finger moves past the touch slop the gesture is a drag, and any shown
                // or pending press circle is cancelled.
                if (xDelta * xDelta + yDelta * yDelta > touchSlopSquared) {
                    dragged = true;
                    cancelPressEffect();
                }
            } else if (passThrough) {
                return super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (!dragged) {
                if (pressed) {
                    cancelPressEffect();
                } else {
                    // A quick tap released before the tap timeout: drop the pending show, flash
                    // the circle now and hide it after the pressed-state duration.
                    cancelPressEffect();
                    pressed = true;
                    invalidate();
                    scheduleReleaseEffect();
                }
                if (touchable && event.getAction() == MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(event);
                }
            } else if (passThrough) {
                return super.onTouchEvent(event);
            }
        } else {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setColorSampler(BackgroundSampler colorSampler) {
        this.colorSampler = colorSampler;
    }

    public void setIsTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    static int layoutCount;
    /**
     * Pixel sizes read from dimension resources in the constructor; computeLayout derives the
     * radii from them.
     */
    int circleGrowth;
    int circleGap;
    int circleWidth;
    int innerPadding;
    private String labelText;
    private int circleRadius;

    /**
     * Hides the press circle; posted by scheduleReleaseEffect.
     */
    class ReleaseEffectTask implements Runnable {
        final SnoozeButtonView owner;

        ReleaseEffectTask(SnoozeButtonView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.pressed = false;
            owner.invalidate();
        }
    }

    /**
     * Shows the press circle; posted after the tap timeout and removed by cancelPressEffect if the
     * touch drags or ends first.
     */
    class PressEffectTask implements Runnable {
        final SnoozeButtonView owner;

        PressEffectTask(SnoozeButtonView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.pressed = true;
            owner.invalidate();
        }
    }

    class AnimationFrameTask implements Runnable {
        final SnoozeButtonView owner;

        AnimationFrameTask(SnoozeButtonView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            long currentFrameTime = AnimationUtils.currentAnimationTimeMillis();
            long updateDelta = currentFrameTime - lastFrameTime;
            lastFrameTime = currentFrameTime;
            // A 16 ms frame adds 16 / 4000 = 0.004; the modulo keeps the phase in [0, 1). The task
            // reposts itself each frame until stopAnimation removes it.
            owner.rotationPhase += updateDelta / rotationPeriodMs;
            owner.rotationPhase %= 1.0f;
            owner.updateGlowAlpha();
            owner.updateOrbitRadii();
            owner.updateDescending();
            scheduleAnimation();
            invalidate();
        }
    }

}
