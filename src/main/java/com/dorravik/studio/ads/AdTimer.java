/*
 * Keeps process-wide static timestamps that pace ads. shouldShowInsert turns true once more than
 * insertThresholdMs has passed since nextInsertAt, and markInsertShown restarts that wait from
 * now. recordTiming shifts nextInsertAt so the next wait lasts baseOffset instead, and
 * getRemainingTime reports the milliseconds left, going negative once an insert is due.
 */
package com.dorravik.studio.ads;

import android.util.Log;

/// Timestamps used to pace how often ads are shown.
public class AdTimer {
	static String logTag = "Ads";
	
	public static String currentAdId;
	
	public static long lastResetTime = 0;
	public static long lastDhTime = 0;
	public static long nextInsertAt = 0;
	public static long insertThresholdMs = 300 * 1000;
	public static long baseOffset = 0;
	public static long bannerIntervalMs = 300 * 1000;
	public static long interstitialIntervalMs = 180 * 1000;
	public static long resetIntervalMs = 2 * 60 * 60 * 1000L;
	public static long cacheExpiryMs = 12 * 60 * 60 * 1000L;

	public static String getCurrentAdId() {
		return currentAdId;
	}

	public static void recordTiming(long threshold, long offset) {
		insertThresholdMs = threshold;
		baseOffset = offset;
		// Backdating by the threshold makes the wait equal to offset: with threshold 300000 and
		// offset 60000, shouldShowInsert turns true once more than 60 s have passed.
		nextInsertAt = baseOffset + (System.currentTimeMillis() - insertThresholdMs);
	}

	public static void setCurrentAdId(String adId) {
		currentAdId = adId;
	}

	public static boolean shouldShowInsert() {
		long plannedAt = nextInsertAt;
		long now = System.currentTimeMillis();
		// Zero means no reference has been set yet; backdating it by the threshold makes this call
		// false and any call at least 1 ms later true.
		if (plannedAt == 0) {
			nextInsertAt = now - insertThresholdMs;
			Log.i(logTag, "ins - f");
			return false;
		}
		
		if (now - nextInsertAt > insertThresholdMs) {
			Log.i(logTag, "ins - t");
			return true;
		} else {
			Log.i(logTag, "ins - f");
			return false;
		}
	}

	public static long getRemainingTime() {
		long now = System.currentTimeMillis();
		return nextInsertAt + insertThresholdMs - now;
	}
	
	public static void markDhTime(){
		lastDhTime = System.currentTimeMillis();
	}
	
	public static void markInsertShown(){
		Log.i(logTag, "ins - show");
		nextInsertAt = System.currentTimeMillis();
	}
	
	public static void markDhTimeSecondary(){
		lastDhTime = System.currentTimeMillis();
	}
	
	public static void onDhShown(){
		Log.i(logTag, "dh - show");
		markDhTime();
		markDhTimeSecondary();
	}

	public static void initTimestamps() {
		if (lastDhTime == 0) {
			lastDhTime = System.currentTimeMillis();
		}
		if (nextInsertAt == 0) {
			nextInsertAt = System.currentTimeMillis();
		}
	}
}
