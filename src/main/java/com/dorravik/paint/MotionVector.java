/*
 * Measures motion between two accelerometer samples for the shake detector. computeVelocity turns
 * per-axis differences into change per second and sums their absolute values into magnitude.
 * isReversalOf reports whether any axis changed sign against an earlier vector.
 */
package com.dorravik.paint;

class MotionVector {
	float velocityX = 0;
	float velocityY = 0;
	float velocityZ = 0;
	float magnitude = 0;
	final ShakeDetector owner;

	MotionVector(ShakeDetector detector) {
		this.owner = detector;
	}

	public void computeVelocity(MotionSample old, MotionSample newSample,
			long timeDelta) {
		velocityX = (newSample.x - old.x);
		velocityY = (newSample.y - old.y);
		velocityZ = (newSample.z - old.z);

		// Scales the difference to change per second: a difference of 2 over 100 ms gives 20.
		velocityX = velocityX * 1000 / timeDelta;
		velocityY = velocityY * 1000 / timeDelta;
		velocityZ = velocityZ * 1000 / timeDelta;

		magnitude = Math.abs(velocityX) + Math.abs(velocityY)
				+ Math.abs(velocityZ);
	}

	public boolean isReversalOf(MotionVector old) {
		// A zero component on either side never counts as a reversal.
		return (velocityX * old.velocityX < 0)
				|| (velocityY * old.velocityY < 0)
				|| (velocityZ * old.velocityZ < 0);
	}
}
