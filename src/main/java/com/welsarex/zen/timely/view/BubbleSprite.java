/*
 * Holds one bitmap placed on a circle around a center at polar angle phi and radius r, drawn
 * scaled and turned by phi in degrees minus 45.
 */
package com.welsarex.zen.timely.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

public class BubbleSprite {
    private final PointF position = new PointF();
    private final Bitmap bitmap;
    private final float angle;
    private final float scale;

    BubbleSprite(float phi, float r, float cx, float cy, Bitmap bitmap, float scale) {
        // position briefly holds the polar pair, radius in x and angle in y, as polarToCartesian
        // expects, before the center is added.
        position.x = r;
        position.y = phi;
        AngleUtils.polarToCartesian(position);
        this.bitmap = bitmap;
        this.angle = phi;
        this.position.x += cx;
        this.position.y += cy;
        this.scale = scale;
    }

    final void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(position.x, position.y);
        final float rotation = (float) Math.toDegrees(angle) - 45.0f;
        canvas.scale(scale, scale);
        canvas.rotate(rotation, 0, 0);
        canvas.drawBitmap(bitmap, -0.9692533f * bitmap.getWidth(), -.18624642f * bitmap.getHeight(), null);
        canvas.restore();
    }
}
