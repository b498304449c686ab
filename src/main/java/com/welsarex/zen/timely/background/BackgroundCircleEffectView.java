package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import com.welsarex.zen.miniparticle.R;

import java.util.ArrayList;

/**
 * Expanding ring effects. Each particle shows count rings that start 150 ms apart, and each ring
 * lives 1000 ms.
 */
public class BackgroundCircleEffectView extends View {
    private ArrayList<CircleParticle> particles = new ArrayList();
    private Paint paint = new Paint();
    private Bitmap circleBitmap;
    private BitmapShader shader;
    private int colorStart;
    private int colorMid;
    private int colorEnd;
    private float pagePosition;
    private int maxParticles;
    private int strokeWidth;

    public BackgroundCircleEffectView(Context context) {
        this(context, null);
    }

    // colour for a vertical position: start->mid over the upper half, mid->end over the lower half
    private int colorAt(float f) {
        int blend;
        // y is scaled to 0..2 over the height. For height 1000 and y 750 this gives 1.5, which
        // blends end and mid with weight 0.5.
        float measuredHeight = (f / ((float) getHeight())) * 2.0f;
        if (measuredHeight > 1.0f) {
            blend = ColorUtils.blend(this.colorEnd, this.colorMid, measuredHeight - 1.0f);
        } else {
            blend = ColorUtils.blend(this.colorMid, this.colorStart, measuredHeight);
        }
        return blend;
    }

    private void drawParticles(Canvas canvas) {
        int i;
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        // Mirrored particles had the page offset added when they were emitted. Subtracting the
        // current offset here makes them move with the pager.
        float width = pagePosition * ((float) getWidth());
        // Captured before the loop, so one more frame is posted even if every particle is removed
        // during this one.
        int i2 = particles.size()>0?1:0;
        for (i = 0; i < particles.size(); i++) {
            CircleParticle circleParticle = particles.get(i);
            float width2;
            int size = circleParticle.getSize();
            // The base scale is size relative to the bitmap width, times 2. A size of 0 falls back
            // to 0.1.
            float width3 = size!=0?(((float) size)/((float) circleBitmap.getWidth()))*2.0f: 0.1f;
            float alpha = circleParticle.getAlpha();
            long spawnTime = currentAnimationTimeMillis - circleParticle.getSpawnTime();
            int count = circleParticle.getCount();
            // Total lifetime, e.g. count 3 gives 1300 ms.
            long count2 = (long) (1000 + ((count - 1)*150));
            if (circleParticle.isMirrored()) {
                width2 = width;
            } else {
                width2 = 0f;
            }
            if (spawnTime < count2) {
                // Rings started so far: one more every 150 ms, capped at count.
                int min = Math.min(((int) (spawnTime/150)) + 1, count);
                int colorAt = colorAt(circleParticle.getPosition().y);
                if (colorAt != circleParticle.getColor()) {
                    circleParticle.setColor(colorAt);
                }
                paint.setColorFilter(circleParticle.getColorFilter());
                // each ring starts 150 ms after the previous one
                for (int i3 = 0; i3 < min; i3++) {
                    // spawnTime is now this ring's age, and a ring older than 1000 ms is not
                    // drawn.
                    if(spawnTime>1000) {
                        spawnTime-=150;
                        continue;
                    }
                    canvas.save();
                    // The scale grows by 0.004 per ms, so at 500 ms it is the base plus 2.0.
                    float f = width3 + ((((float) spawnTime)*0.8f)/200.0f);
                    canvas.scale(f, f);
                    // The translation is divided by f because it is applied after scale. This
                    // centres the bitmap on the particle.
                    canvas.translate(((circleParticle.getPosition().x - width2)/f) - (((float) circleBitmap.getWidth())/2.0f), (circleParticle.getPosition().y/f) - (((float) circleBitmap.getWidth())/2.0f));
                    // Fades in as (t/500)^1.5, then out as (1 − (t−500)/500)^2, reaching 0 at 1000
                    // ms; at t=750 alpha is a quarter of full.
                    if (spawnTime >= 500) {
                        long j = spawnTime - 500;
                        float f2 = 1.0f - (((float) j)/500.0f);
                        paint.setAlpha((int) (alpha*(f2*f2)*255.0f));
                    } else {
                        paint.setAlpha((int) (alpha*((float) Math.pow(((double) spawnTime)/500.0d, 1.5d))*255.0f));
                    }
                    // The radius is reduced by half the stroke width so the stroke stays inside
                    // the bitmap area.
                    canvas.drawCircle((float) (circleBitmap.getWidth()/2), (float) (circleBitmap.getWidth()/2), (float) ((circleBitmap.getWidth()/2)- (strokeWidth/2)), paint);
                    canvas.restore();
                    spawnTime-= 150;
                }
            } else {
                // Stepping back keeps the element shifted into slot i from being skipped.
                int i4 = i - 1;
                particles.remove(i);
                i = i4;
            }
        }
        if (i2 != 0) {
            ViewCompat.postOnAnimation(this, new CircleEffectAnimator(this));
        }
    }

    public void setColors(int i, int i2, int i3) {
        this.colorStart = i;
        this.colorMid = i2;
        this.colorEnd = i3;
        invalidate();
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void emit(PointF pointF, int i, boolean z) {
        emitDelayed(pointF, i, z, 0, 1.0f);
    }

    public final void emitDelayed(PointF pointF, int i, boolean z, int i2, float f) {
        // The ring count is capped at maxParticles, so a cap of zero or less adds nothing.
        int min = Math.min(i, this.maxParticles);
        if (min > 0) {
            if (z) {
                // Changes the caller's PointF in place by adding the current page offset in
                // pixels.
                pointF.x += this.pagePosition * ((float) getWidth());
            }
            int colorAt = colorAt(pointF.y);
            CircleParticle circleParticle = new CircleParticle(AnimationUtils.currentAnimationTimeMillis(), pointF, min, z);
            circleParticle.setColor(colorAt);
            particles.add(circleParticle);
            circleParticle.setDelay(i2);
            circleParticle.setScale(f);
            invalidate();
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
        drawParticles(canvas);
    }

    public void setViewPagerPositionAbsolute(float viewPagerPosition) {
        this.pagePosition = viewPagerPosition;
        invalidate();
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_effect);
        this.shader = new BitmapShader(this.circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(this.shader);
        this.paint.setAntiAlias(false);
        this.paint.setDither(false);
        this.paint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = (int) (((float) this.circleBitmap.getWidth())*0.11f);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.maxParticles = 0;
    }
}
