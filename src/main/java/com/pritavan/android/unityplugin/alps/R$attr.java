/*
 * Declares fixed int ids for five attributes; R$styleable's arrays repeat these same values.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$attr {
	private R$attr() {}
	public static final int has_alpha=0x7f030099;
	public static final int facebook_id = 0x7f030089;
	public static final int email = 0x7f030087;
	public static final int googleplus_id = 0x7f030098;
	public static final int twitter_id = 0x7f03011c;
}
