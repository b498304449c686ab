/*
 * A bitmap sprite with a unit direction, a speed and a scale. draw rotates the bitmap so its
 * downward axis points along the direction. Callers move the sprite by changing the PointF from
 * getPosition, which is the same point that was passed in. setDirection, by contrast, copies and
 * normalizes the vector into its own point.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class RotatingSprite
{
	private float speed;
	private PointF direction = new PointF();
	private PointF position;
	private PointF scaledSize = new PointF();
	private Bitmap bitmap;
	private float scale;
	private int halfWidth;
	private int halfHeight;
	private float rotation;

	public RotatingSprite(PointF position, PointF direction, float scale,
						  float speed, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.position = position;
		this.scale = scale;
		this.scaledSize.x = bitmap.getWidth() * scale;
		this.scaledSize.y = bitmap.getHeight() * scale;
		this.speed = speed;

		this.halfWidth = bitmap.getWidth() / 2;
		this.halfHeight = bitmap.getHeight() / 2;

		setDirection(direction);
	}
	
	private void updateRotation() {
	    // The acos of the y component gives the angle from straight down, between 0 and 180
	    // degrees, and x picks the sign; for example, (1, 0) gives -90. This needs a unit vector,
	    // which setDirection ensures.
	    float angle = (float)(Math.acos(direction.y) * 180 / Math.PI);
	    if (direction.x > 0) {
	        rotation = -angle;
	    } else {
	        rotation = angle;
	    }
	}

	public PointF getPosition() {
		return position;
	}

	public void setScale(float scale) {
		this.scale = scale;
		this.scaledSize.x = bitmap.getWidth() * scale;
		this.scaledSize.y = bitmap.getHeight() * scale;
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.save();
		// The canvas is translated, scaled, then rotated about the bitmap's own center. save and
		// restore leave the canvas unchanged for the next sprite.
		canvas.translate(position.x - halfWidth, position.y - halfHeight);
		canvas.scale(scale, scale);
        canvas.rotate(rotation, halfWidth, halfHeight);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}

	public void setDirection(PointF direction) {
		// Normalize direction vector
		float factor = direction.length();
		// The test is written as a negated >= so that NaN lengths, like zero ones, fall back to
		// (0, 1).
		if (!(factor >= 0.00001)) {
			this.direction.x = 0;
			this.direction.y = 1;
		} else {
			this.direction.x = direction.x / factor;
			this.direction.y = direction.y / factor;			
		}

		updateRotation();
	}

	public PointF getDirection() {
		return direction;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getScale() {
		return scale;
	}

	public float getSpeed() {
		return speed;
	}
}
