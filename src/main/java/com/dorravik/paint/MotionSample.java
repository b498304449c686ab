/*
 * Keeps one sensor event's three axis values and the owning detector.
 */
package com.dorravik.paint;

import android.hardware.SensorEvent;

/**
 * One accelerometer reading.
 */
class MotionSample {
	float x;
	float y;
	float z;
	final ShakeDetector owner;

	MotionSample(ShakeDetector detector) {
		this.owner = detector;
	}

	/**
	 * Assumes event.values holds at least three entries.
	 */
	public void update(SensorEvent event) {
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
	}
}
