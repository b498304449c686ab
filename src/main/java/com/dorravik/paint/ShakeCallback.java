/*
 * Callback that ShakeSensorListener calls once for each reported shake.
 */
package com.dorravik.paint;

public interface ShakeCallback {
	public void onShake();
}
