package com.dorravik.paint.ads;

/**
 * Counts closed ads and remembers when the last one closed.
 */
public class AdEvents {
	public static int closedCount;
	public static long lastClosedAt;

	public static void adClosed() {
		closedCount++;
		lastClosedAt = System.currentTimeMillis();
	}
}
