/*
 * Declares a single fixed color resource id.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$color {
	private R$color() {}
	public static final int holo_blue_bright = 0x7f050030;
}
