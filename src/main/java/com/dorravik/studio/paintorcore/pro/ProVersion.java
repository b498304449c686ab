package com.dorravik.studio.paintorcore.pro;

/**
 * The pro check: the gallery shows no ads in the pro version. Nothing in the app sets it.
 */
public class ProVersion {
	static boolean pro;

	public static boolean isPro() {
		return pro;
	}
}
