/*
 * Draws expanding ring particles. emit and emitDelayed queue a CircleParticle at a point with a
 * ring count, capped by maxParticles, and add nothing when the capped count is not positive. Each
 * draw pass renders a particle's rings 150 ms apart, each growing and fading over 1000 ms, and
 * drops particles whose time is up. Ring colour follows the particle's vertical position through
 * the three colours set by setColors, and mirrored particles shift with the pager position. While
 * particles existed at the start of a pass, another frame is posted.
 */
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
    private int colorAt(float y) {
        int blend;
        // For height 1000, y 750 gives 1.5, taking the lower-half branch with a blend factor of
        // 0.5.
        float relativeY = (y / getHeight()) * 2.0f;
        if (relativeY > 1.0f) {
            blend = ColorUtils.blend(this.colorEnd, this.colorMid, relativeY - 1.0f);
        } else {
            blend = ColorUtils.blend(this.colorMid, this.colorStart, relativeY);
        }
        return blend;
    }

    private void drawParticles(Canvas canvas) {
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        // Mirrored particles store x in page-independent coordinates, and subtracting this offset
        // at draw time keeps them moving with the pager.
        float pageOffsetX = pagePosition * getWidth();
        // Captured before removals, so one more frame is posted after the last particle expires.
        boolean hadParticles = particles.size()>0;
        for (int i = 0; i < particles.size(); i++) {
            CircleParticle circleParticle = particles.get(i);
            float offsetX;
            int size = circleParticle.getSize();
            // Size 0 falls back to 0.1; otherwise a size equal to the bitmap width gives 2.0.
            float baseScale = size!=0?(((float) size)/circleBitmap.getWidth())*2.0f: 0.1f;
            float alpha = circleParticle.getAlpha();
            long spawnTime = currentAnimationTimeMillis - circleParticle.getSpawnTime();
            int count = circleParticle.getCount();
            // Ring count 3 gives 1000 + 300 = 1300 ms, the age at which the last ring finishes.
            long lifetime = 1000 + ((count - 1)*150);
            if (circleParticle.isMirrored()) {
                offsetX = pageOffsetX;
            } else {
                offsetX = 0f;
            }
            if (spawnTime < lifetime) {
                // Age 320 ms gives 320/150 + 1 = 3 rings started, capped by the particle's count.
                int ringCount = Math.min(((int) (spawnTime/150)) + 1, count);
                int color = colorAt(circleParticle.getPosition().y);
                if (color != circleParticle.getColor()) {
                    circleParticle.setColor(color);
                }
                paint.setColorFilter(circleParticle.getColorFilter());
                // each ring starts 150 ms after the previous one
                for (int ring = 0; ring < ringCount; ring++) {
                    // spawnTime is reused as each ring's own age by subtracting 150 per ring. At
                    // age 1100 with 3 rings, ring 0 is skipped, while rings 1 (950 ms) and 2 (800
                    // ms) are drawn.
                    if(spawnTime>1000) {
                        spawnTime-=150;
                        continue;
                    }
                    canvas.save();
                    // Scale grows 0.004 per ms, so it reaches baseScale + 4 at 1000 ms.
                    float scale = baseScale + ((spawnTime*0.8f)/200.0f);
                    canvas.scale(scale, scale);
                    // The translation is divided by scale because it is applied after scale. This
                    // centres the bitmap on the particle.
                    canvas.translate(((circleParticle.getPosition().x - offsetX)/scale) - (circleBitmap.getWidth()/2.0f), (circleParticle.getPosition().y/scale) - (circleBitmap.getWidth()/2.0f));
                    // Alpha rises as (t/500)^1.5 up to 500 ms, then falls as the square of the
                    // remaining fraction; at 750 ms the factor is 0.25.
                    if (spawnTime >= 500) {
                        long fadeTime = spawnTime - 500;
                        float fade = 1.0f - (fadeTime/500.0f);
                        paint.setAlpha((int) (alpha*(fade*fade)*255.0f));
                    } else {
                        paint.setAlpha((int) (alpha*((float) Math.pow(spawnTime/500.0d, 1.5d))*255.0f));
                    }
                    // The radius is inset by half the stroke so the stroked ring stays inside the
                    // bitmap area that the shader samples.
                    canvas.drawCircle(circleBitmap.getWidth()/2, circleBitmap.getWidth()/2, (circleBitmap.getWidth()/2)- (strokeWidth/2), paint);
                    canvas.restore();
                    spawnTime-= 150;
                }
            } else {
                particles.remove(i);
                // Stepping back one keeps the loop on the element that shifted into the removed
                // slot.
                i--;
            }
        }
        if (hadParticles) {
            // Each pass posts a new CircleEffectAnimator instance on the animation timeline.
            ViewCompat.postOnAnimation(this, new CircleEffectAnimator(this));
        }
    }

    public void setColors(int start, int mid, int end) {
        this.colorStart = start;
        this.colorMid = mid;
        this.colorEnd = end;
        invalidate();
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void emit(PointF position, int count, boolean mirrored) {
        emitDelayed(position, count, mirrored, 0, 1.0f);
    }

    public final void emitDelayed(PointF position, int count, boolean mirrored, int delay, float scale) {
        int ringCount = Math.min(count, this.maxParticles);
        if (ringCount > 0) {
            if (mirrored) {
                // Mutates the caller's PointF, adding the current page offset that drawParticles
                // subtracts again.
                position.x += this.pagePosition * getWidth();
            }
            int color = colorAt(position.y);
            CircleParticle circleParticle = new CircleParticle(AnimationUtils.currentAnimationTimeMillis(), position, ringCount, mirrored);
            circleParticle.setColor(color);
            particles.add(circleParticle);
            circleParticle.setDelay(delay);
            circleParticle.setScale(scale);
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

    public BackgroundCircleEffectView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_effect);
        this.shader = new BitmapShader(this.circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(this.shader);
        this.paint.setAntiAlias(false);
        this.paint.setDither(false);
        this.paint.setStyle(Paint.Style.STROKE);
        // The stroke is 11% of the bitmap width, truncated to an int.
        this.strokeWidth = (int) (this.circleBitmap.getWidth()*0.11f);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.maxParticles = 0;
    }
}
