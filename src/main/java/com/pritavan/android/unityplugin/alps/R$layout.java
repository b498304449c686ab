/*
 * Declares fixed ids for eight layouts: one colour-picker dialog and seven preference row layouts.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$layout {
	private R$layout() {}
	public static final int alps_dialog_colorpicker = 0x7f0b001d;
	public static final int alps_preference_checkbox = 0x7f0b0020;
	public static final int alps_preference_color = 0x7f0b0021;
	public static final int alps_preference_connect = 0x7f0b0022;
	public static final int alps_preference_otherapps = 0x7f0b0023;
	public static final int alps_preference_slider = 0x7f0b0024;
	public static final int alps_preference_spinner = 0x7f0b0025;
	public static final int alps_preference_text = 0x7f0b0026;
}
