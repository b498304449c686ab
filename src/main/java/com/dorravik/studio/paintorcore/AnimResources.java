/*
 * Copies four animation ids from R.anim into public constants of the same names, two for menu
 * popups and two for setting popups.
 */
package com.dorravik.studio.paintorcore;

public final class AnimResources {
	public static final int menu_popup_grow_fade_in = R.anim.menu_popup_grow_fade_in;
	public static final int menu_popup_shrink_fade_out=	R.anim.menu_popup_shrink_fade_out;
	public static final int setting_popup_grow_fade_in = R.anim.setting_popup_grow_fade_in;
	public static final int setting_popup_shrink_fade_out=	R.anim.setting_popup_shrink_fade_out;
}
