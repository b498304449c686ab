/*
 * Animated background of drifting dots and rotating beam sprites drawn inside the view's bounds.
 * Elements are only built once layout has given the view a width. onLayout stores the bounds,
 * recomputes the shared offset point from the pager position and rebuilds both arrays. Each beam
 * is aimed along the vector from offset to its position, and moveBeams pushes beams perpendicular
 * to that vector and then re-aims them, so they sweep around the offset point. start records
 * lastFrameTime and posts frameRunnable on the animation timeline, stop removes it, and onDraw
 * paints the dots under the beams.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import com.welsarex.zen.miniparticle.R;

import java.util.Random;

public class BackgroundBeamsDotsView extends View {
    Paint dotPaint = new Paint();
    RotatingSprite[] beams;
    Beam[] dots;
    int dotCount = 15;
    int beamCount = 30;
    Paint beamPaint = new Paint();
    Random random = new Random();
    PointF tmpPoint = new PointF();
    Rect bounds = new Rect();
    PointF offset = new PointF();
    Runnable frameRunnable = new BeamsAnimator(this);
    float viewPagerPosition;
    /**
     * Decoded in the field initializer, so the bitmap exists before the constructor body and
     * before any beam is spawned.
     */
    Bitmap beamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beam);
    long lastFrameTime;
    Bitmap dotMask;
    float density;
    Bitmap dotBitmap;

    public BackgroundBeamsDotsView(Context context) {
        this(context, null);
    }

    /**
     * Rebuilds beam i with a scale in [0.1, 1.6). With atBottom it starts half its scaled height below
     * the bottom edge, e.g. bitmap height 200, scale 1.0, bottom 1920 gives y 2020. Otherwise it
     * starts at a random y. nextInt needs bounds.right and bounds.bottom to be positive.
     */
    void spawnBeam(int i, boolean atBottom) {
        this.beams[i] = new RotatingSprite(new PointF(), new PointF(), 10.0f, 0.1f, this.beamBitmap);
        float scale = (this.random.nextFloat() * 1.5f) + 0.1f;
        this.beams[i].setScale(scale);
        this.beams[i].getPosition().set(this.random.nextInt(this.bounds.right), atBottom ? this.bounds.bottom + (this.beamBitmap.getHeight() * scale/2.0f) : this.random.nextInt(this.bounds.bottom));
        // Speed is the scale plus up to 5 density-scaled units, so larger beams also tend to move
        // faster.
        this.beams[i].setSpeed(this.beams[i].getScale() + (this.random.nextFloat()*5.0f*this.density));
    }

    void drawDots(Canvas canvas) {
        for (int i = 0; i < this.dots.length; i++) {
            Beam d = this.dots[i];
            PointF pos = d.getPosition();
            // The canvas is scaled by radius/50 and the position is divided by the same factor, so
            // the dot lands at its view position. For example, radius 25 gives scale 0.5, and x
            // 100 is drawn at 200 in scaled space. Scaling by the inverse afterwards undoes the
            // scale without save/restore, within float rounding.
            float sc = d.getRadius()/50;
            float iSc = 1/sc;
            canvas.scale(sc, sc);
            canvas.drawBitmap(this.dotBitmap, pos.x/sc, pos.y/sc, this.dotPaint);
            canvas.scale(iSc, iSc);
        }
    }

    void drawBeams(Canvas canvas) {
        for (int i = 0; i < this.beams.length; i++) {
            this.beams[i].draw(canvas, this.beamPaint);
        }
    }

    float computePageX(float pagePosition) {
        // Half the width plus half the width times (position - 1), using integer halving of the
        // width. For width 1080, position 1 gives 540 and position 2 gives 1080.
        return (getWidth()/2) + (getWidth() * (pagePosition-1))/2;
    }

    void initialize() {
        this.createElements();
    }

    public BackgroundBeamsDotsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    void applyOffset(int i) {
        // tmpPoint is shared scratch space, overwritten on every call.
        this.tmpPoint.x = this.beams[i].getPosition().x - this.offset.x;
        this.tmpPoint.y = this.beams[i].getPosition().y - this.offset.y;
        this.beams[i].setDirection(this.tmpPoint);
    }

    public BackgroundBeamsDotsView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.beamPaint.setAntiAlias(true);
        this.beamPaint.setDither(true);
        // Beams are drawn at alpha 50 of 255.
        this.beamPaint.setAlpha(50);
        this.density = getResources().getDisplayMetrics().density;
        this.dotMask = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        // Copying the mask into an ALPHA_8 bitmap keeps only its alpha. Drawing it with dotPaint
        // therefore tints the dots with the paint colour set in setColor.
        this.dotBitmap = Bitmap.createBitmap(this.dotMask.getWidth(), this.dotMask.getHeight(), Bitmap.Config.ALPHA_8);
        new Canvas(this.dotBitmap).drawBitmap(this.dotMask, 0.0f, 0.0f, null);
        // At construction the width is still 0, so createElements does nothing here; the real
        // build happens in onLayout.
        initialize();
    }

    void createElements() {
        if (getWidth() > 0) {
            this.beams = new RotatingSprite[this.beamCount];
            this.dots = new Beam[this.dotCount];
            // Integer division: width 1080 gives 21, so radii fall in [21, 84) and speeds in about
            // [0.1, 0.55).
            float minRadius = getWidth()/50;
            for (int i = 0; i < this.dots.length; i++) {
                // Each direction component is drawn from [-2.5, 2.5).
                this.dots[i] = new Beam(new PointF(200.0f, 200.0f), new PointF((this.random.nextFloat() * 5.0f) - 2.5f, (this.random.nextFloat() * 5.0f) - 2.5f), 10.0f, 0.1f);
                this.dots[i].getPosition().set(this.random.nextInt(this.bounds.right), this.random.nextInt(this.bounds.bottom));
                this.dots[i].setRadius(minRadius + (this.random.nextFloat() * 3.0f * minRadius));
                this.dots[i].setSpeed((this.dots[i].getRadius()/minRadius) * 0.1f + (this.random.nextFloat() * 0.15f));
            }
            for (int i = 0; i < this.beams.length; i++) {
                spawnBeam(i, false);
            }
            // Beams need a direction before the first moveBeams, so every one is aimed right after
            // spawning.
            applyOffsetAll();
        }
    }

    void applyOffsetAll() {
        for (int i = 0; i < this.beams.length; i++) {
            applyOffset(i);
        }
    }

    void updateOffset() {
        this.offset.x = computePageX(this.viewPagerPosition);
        float height = getHeight()*0.9f;
        // With width 1080 and height 1920 this gives (270/192)*0.5*1080 + 1728 + 0.15 = 2487.525,
        // which lies below the bottom edge. bounds must be set before this runs; a zero bounds
        // height makes the float division infinite.
        this.offset.y = ((((getWidth() * 0.25f)/(this.bounds.height() * 0.1f)) * 0.5f) * getWidth()) + height + 0.15f;
    }

    public void stop() {
        removeCallbacks(this.frameRunnable);
    }

    public void moveBeams(float timeFraction) {
        // Arrays stay null until the first layout with a width.
        if (this.beams == null) {
            return;
        }
        for (int i = 0; i < this.beams.length; i++) {
            // acc is negative and grows with the time fraction and the beam's scale, so larger
            // beams sweep faster.
            float acc = ((-timeFraction*100.0f)*this.beams[i].getScale());
            this.beams[i].getPosition().x += (this.beams[i].getDirection().y * acc);
            this.beams[i].getPosition().y += (acc * (-this.beams[i].getDirection().x));
        }
        applyOffsetAll();
    }

    public void setColor(int bgColor) {
        int color = ColorUtils.shiftHue(bgColor, 0.0f);
        // The bitwise AND keeps the RGB channels and limits alpha to at most 0x55; an opaque
        // colour becomes alpha 0x55.
        this.dotPaint.setColor(0x55ffffff & color);
        // Multiplies the beam bitmap's channels by the colour's RGB and adds nothing.
        this.beamPaint.setColorFilter(new LightingColorFilter(color, 0));
        invalidate();
    }

    public void start() {
        // Removing any pending frame first keeps repeated start calls from queuing the runnable
        // twice.
        stop();
        this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        ViewCompat.postOnAnimation(this, this.frameRunnable);
    }

    public void moveDots(float timeFraction) {
        if (this.dots == null) {
            return;
        }
        for (int i = 0; i < this.dots.length; i++) {
            // For radius 50 and width 1080, x moves by 135 plus direction.x per unit of
            // timeFraction.
            this.dots[i].getPosition().x += (((this.dots[i].getRadius()/50)*getWidth())/8 + this.dots[i].getDirection().x) * timeFraction;
            this.dots[i].getPosition().y += (((float)getWidth())/10 + this.dots[i].getDirection().x*2) * timeFraction;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDots(canvas);
        drawBeams(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Elements are rebuilt only when the layout actually changed, which throws away all
        // current positions.
        if (changed) {
            this.bounds.left = left;
            this.bounds.right = right;
            this.bounds.top = top;
            this.bounds.bottom = bottom;
            updateOffset();
            createElements();
        }
    }

    public void setViewPagerPositionAbsolute(float viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
        updateOffset();
        invalidate();
    }
}
