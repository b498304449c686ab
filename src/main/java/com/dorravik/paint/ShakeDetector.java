/*
 * Owns the accelerometer subscription and the state that ShakeSensorListener reads and updates on
 * each event: two samples, two motion vectors, timestamps and the callback. initialize must run
 * first, because startListening, pauseListening and release all use the sensor manager it sets.
 * setCallback can run at any time. Without a callback, shakes are detected but not reported.
 */
package com.dorravik.paint;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector {
	private String tag = "shake";
	private SensorManager sensorManager;
	Sensor accelerometer;
	long lastUpdateTime;
	Context context;
	private SensorEventListener sensorListener;
	long lastSampleTime;
	/**
	 * The listener swaps these pairs after each measured event instead of allocating new objects.
	 */
	MotionSample currentSample = new MotionSample(this);
	MotionSample previousSample = new MotionSample(this);
	MotionVector previousMotion = new MotionVector(this);
	MotionVector currentMotion = new MotionVector(this);
	float shakeScore = 0;
	ShakeCallback listener;
	/**
	 * Enforces the one-second gap between reported shakes.
	 */
	long lastShakeTime = 0;

	public ShakeDetector() {
	}

	/**
	 * initialize the sensors.
	 */
	public void initialize(Context context) {
		this.context = context;
		// look up the accelerometer sensor
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A zero start time makes the first event look like a long gap, so that event only records
		// a baseline sample.
		lastUpdateTime = 0;
		sensorListener = new ShakeSensorListener(this);
	}

	public void setCallback(ShakeCallback listener) {
		this.listener = listener;
	}

	public void startListening() {
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void pauseListening() {
		sensorManager.unregisterListener(sensorListener, accelerometer);
	}

	/**
	 * Unregisters as pauseListening does, and also drops the context reference.
	 */
	public void release() {
		sensorManager.unregisterListener(sensorListener, accelerometer);
		this.context = null;
	}

}
