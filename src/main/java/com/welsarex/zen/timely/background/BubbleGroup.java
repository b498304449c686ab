/*
 * Owns one burst of bubbles from a shared origin. While its duration lasts, update adds one Bubble
 * per 40 ms of elapsed time, as long as fewer than duration / 40 are alive. It then advances all
 * of them and drops the expired ones. All bubbles share the group's random sway sign, range scale
 * and halfSpread. draw renders each bubble scaled by its growth, shifts it sideways by colorPhase,
 * and fades it in over its first fadeDistance ms.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

public class BubbleGroup
{
    private final int duration;
    private int elapsed = 0;
    private int spawnTime = 0;
    private Bitmap bitmap;
    Random random;
    private Paint paint;
    private float halfSpread;
    private int sign = 1;
    private float phase;
    private float scale;
    private ArrayList<Bubble> bubbles = new ArrayList<Bubble>(50);
    private Rect bounds;
    private PointF origin;
    private boolean finished = false;
    private boolean spawning = true;

    private final int maxBubbles;

    /**
     * This field is static and mutable, so a change applies to every group at once.
     */
    public static float fadeDistance = 1000f;

    public BubbleGroup(Bitmap bitmap, Paint paint, Rect bounds, Random random,
            PointF origin, float phase, int duration, float spread) {
        this.halfSpread = spread / 2;
        this.bitmap = bitmap;
        this.paint = paint;
        this.random = random;
        this.bounds = bounds;
        this.origin = origin;

        if (random.nextBoolean()) {
            sign = -1;
        }

        scale = random.nextFloat() * 0.4f + 0.8f;

        // sign and scale must already be set here, because the new bubble copies them.
        spawnBubble(0);

        this.phase = phase;

        this.duration = duration;
        maxBubbles = duration / 40;
    }

    private void spawnBubbles() {
        // Leftover time carries over to the next frame. With 130 ms pending, three bubbles are
        // made with offsets 40, 80 and 120, spawnTime moves by 120, and 10 ms wait for the next
        // frame. Reaching the cap stops the loop early, and only the time actually used is
        // consumed.
        int spawnCount = (elapsed - spawnTime) / 40;
        int offset = 0;
        for (int i = 0; i < spawnCount && bubbles.size() < maxBubbles; i++) {
            offset += 40;
            spawnBubble(offset);
        }

        spawnTime += offset;
    }

    private void spawnBubble(int offset) {
        // A product of three uniform floats leans toward 0, so most bubbles grow and drift slowly.
        float v1 = random.nextFloat() * random.nextFloat() * random.nextFloat();
        float growthRate = v1 * 0.0001f;
        float v2 = random.nextFloat() * random.nextFloat() * random.nextFloat();
        float drift = v2 * 0.2f;

        if (random.nextBoolean()) {
            drift *= -1;
        }

        Bubble bubble = new Bubble(origin, growthRate, drift, origin, sign, scale,
                bounds.top, bitmap.getHeight() / 2, halfSpread);
        bubble.update(offset);
        bubbles.add(bubble);
    }

    private void updateBubbles(int dt) {
        int size = bubbles.size();
        for (int i = 0; i < size; i++) {
            Bubble b = bubbles.get(i);
            b.update(dt);
            if (b.isExpired()) {
                // Stepping i and size back keeps the element that shifts into slot i from being
                // skipped.
                bubbles.remove(i);
                i--;
                size--;
            }
        }

        finished = !spawning && size == 0;
    }

    public void update(int dt) {
        elapsed += dt;
        if (spawning) {
            spawnBubbles();
            // The frame that crosses duration still spawns before spawning turns off.
            spawning = elapsed > duration ? false : true;
        }
        updateBubbles(dt);
    }

    public void draw(Canvas canvas, float colorPhase) {
        float offset = (colorPhase - phase) * bounds.width();

        int halfW = bitmap.getWidth() / 2;
        int halfH = bitmap.getHeight() / 2;

        int size = bubbles.size();
        for (int i = 0; i < size; i++) {
            Bubble b = bubbles.get(i);
            PointF pos = b.getPosition();
            float s = b.getGrowth();
            float mul = 1f / s;
            canvas.scale(s, s);
            // Coordinates are divided by s because the canvas is scaled by s, which centers the
            // bitmap on pos. The colorPhase offset is scaled by s as well.
            float x = pos.x / s - halfW + offset;
            float y = pos.y / s - halfH;

            float age = b.getAge();
            if (age <= fadeDistance) {
                // Alpha ramps up with age; for example, age 250 gives 63. It is reset to 255 after
                // drawing because the paint is shared.
                paint.setAlpha((int)(age / fadeDistance * 255));
            }

            canvas.drawBitmap(bitmap, x, y, paint);
            if (age <= fadeDistance) {
                paint.setAlpha(255);
            }

            canvas.scale(mul, mul);
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
