/*
 * Turns accelerometer events into shake reports for its ShakeDetector. Events less than 100 ms
 * after the last accepted one are dropped. A gap over 500 ms only reseeds the previous sample, and
 * any gap in between yields a motion vector. A shake is reported when this vector and the previous
 * one both exceed magnitude 80 and point in opposite directions on some axis. More than 1000 ms
 * must also have passed since the last report.
 */
package com.dorravik.paint;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeSensorListener implements SensorEventListener {

	final ShakeDetector owner;

	ShakeSensorListener(ShakeDetector detector) {
		this.owner = detector;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == owner.accelerometer) {
			owner.lastSampleTime = System.currentTimeMillis();
			// lastUpdateTime moves only when an event is accepted, so dropped events don't push
			// the window forward.
			long timeDelta = owner.lastSampleTime - owner.lastUpdateTime;
			if (timeDelta > 500) {
				owner.lastUpdateTime = owner.lastSampleTime;
				owner.previousSample.update(event); //doesnt use timeDelta
			} else if (timeDelta >= 100) {
				owner.lastUpdateTime = owner.lastSampleTime;

				owner.currentSample.update(event);
				owner.currentMotion.computeVelocity(owner.previousSample,
						owner.currentSample, timeDelta);

				// Example: a change of 10 on one axis over 100 ms gives magnitude 100, over the
				// threshold; a change of 5 gives 50, under it.
				if (owner.currentMotion.magnitude > 80
						&& owner.previousMotion.magnitude > 80) {
					if (owner.currentMotion.isReversalOf(owner.previousMotion)
							&& owner.lastSampleTime - owner.lastShakeTime > 1000) {
						// lastShakeTime advances only when a callback is set.
						if (owner.listener != null) {
							owner.listener.onShake();
							owner.lastShakeTime = owner.lastSampleTime;
						}
					}
				}
				// The swap makes the new reading the baseline for the next event and reuses the
				// older objects for the next write.
				MotionVector temp = owner.previousMotion;
				owner.previousMotion = owner.currentMotion;
				owner.currentMotion = temp;

				MotionSample temp2 = owner.previousSample;
				owner.previousSample = owner.currentSample;
				owner.currentSample = temp2;
			}
		}

	}
}
