/*
 * Declares one string id; AlpsPreferencesActivity looks up not_ready by name, not through this
 * constant.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$string {
	private R$string() {}
	public static final int not_ready = 0x7f0d001f;
}
