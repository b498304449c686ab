/*
 * Declares 24 fixed view ids: list, text and icon views, the parts of a colour dialog, a
 * file-picker path, and the widgets inside custom preference rows. Because they are literals, the
 * numbers must be updated whenever the packaged resources assign different ids, or lookups will
 * find the wrong views or none.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$id {
	
	private R$id() {}
	public static final int iconslist = 0x7f08006d;
	public static final int text_description = 0x7f0800c2;
	public static final int image_appicon = 0x7f08007a;
	public static final int widget_frame = 0x7f0800d1;
	public static final int checkbox_pref_checkbox = 0x7f080048;
	public static final int fb_iconview = 0x7f08005e;
	public static final int gp_iconview = 0x7f080065;
	public static final int mail_iconview = 0x7f080082;
	public static final int store_iconview = 0x7f0800b2;
	public static final int wtr_iconview = 0x7f0800d4;
	/**
	 * This group names the colour-picker dialog's parts: alpha, hue and saturation controls, hex
	 * entry and prefix, preview, root and buttons.
	 */
	public static final int id_settings_dialog_color_alpha = 0x7f08006e;
	public static final int id_settings_dialog_color_button_cancel = 0x7f08006f;
	public static final int id_settings_dialog_color_button_ok = 0x7f080070;
	public static final int id_settings_dialog_color_hex = 0x7f080071;
	public static final int id_settings_dialog_color_hex_prefix = 0x7f080072;
	public static final int id_settings_dialog_color_hue = 0x7f080073;
	public static final int id_settings_dialog_color_preview = 0x7f080074;
	public static final int id_settings_dialog_color_root = 0x7f080075;
	public static final int id_settings_dialog_color_saturation = 0x7f080076;
	public static final int id_settings_dialog_filepicker_path = 0x7f080077;
	/**
	 * These ids name the single widget inside each custom preference row layout.
	 */
	public static final int color_pref_colorView = 0x7f080050;
	public static final int slider_pref_seekBar = 0x7f0800ab;
	public static final int spinner_pref_spinner = 0x7f0800ad;
	public static final int text_pref_editText = 0x7f0800c3;
}
