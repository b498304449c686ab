/*
 * Declares fixed int ids for eleven drawables, and the private constructor blocks instances. The
 * values are literals, so they point at the intended drawables only if the packaged resources
 * carry these same ids.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$drawable {
	private R$drawable() {}
	public static final int alps_button_background = 0x7f070056;
	public static final int alps_checker = 0x7f070057;
	public static final int alps_colorpicker_line = 0x7f070058;
	public static final int alps_colorpicker_ring = 0x7f070059;
	public static final int alps_fb_icon = 0x7f07005a;
	public static final int alps_gp_icon = 0x7f07005c;
	public static final int alps_mail_icon = 0x7f07005d;
	public static final int alps_twr_icon = 0x7f07005e;
	public static final int app_icon = 0x7f07005f;
	public static final int alps_google_play = 0x7f07005b;
	public static final int thumbnail = 0x7f070087;
}
