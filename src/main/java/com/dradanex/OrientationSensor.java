/*
 * Keeps the latest accelerometer x and y readings and the display rotation in public fields.
 * register and unregister are guarded by a flag, so repeated calls do nothing, and unregister
 * zeroes the acceleration so no gravity remains while the sensor is off. The rotation comes from
 * an activity's window manager or, for the wallpaper, from the system window service.
 */
package com.dradanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

/**
 * The device's acceleration along the screen's x and y axes, for the fluid's gravity, and the
 * display rotation (Surface.ROTATION_*) the axes refer to.
 */
public class OrientationSensor implements SensorEventListener {

    public float AccelerationX;
    public float AccelerationY;
    public int Orientation;

    private final SensorManager sensorManager;
    private final WindowManager windowManager;
    private boolean registered;

    public OrientationSensor(Activity activity, Application application) {
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // Without an activity, as in the wallpaper, the system window service supplies the display
        // rotation.
        windowManager = activity != null ? activity.getWindowManager()
                : (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    }

    public void register() {
        if (registered) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Stays unregistered when there is no accelerometer or registration fails, so a later call
        // tries again.
        registered = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        if (!registered) return;
        sensorManager.unregisterListener(this);
        registered = false;
        AccelerationX = 0;
        AccelerationY = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AccelerationX = event.values[0];
        AccelerationY = event.values[1];
        // The rotation is sampled with each reading, so it is updated only while the sensor is
        // registered.
        Orientation = windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
