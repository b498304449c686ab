/*
 * Declares one XML resource id, alps_wallpaper.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$xml {

	private R$xml() {}
	public static final int alps_wallpaper = 0x7f100002;
	
}
