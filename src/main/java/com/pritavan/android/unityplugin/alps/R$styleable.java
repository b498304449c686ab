/*
 * Pairs attribute id arrays with index constants, where each index is a position within its array.
 */
package com.pritavan.android.unityplugin.alps;

public final class R$styleable {
	
	private R$styleable() {}
	/**
	 * The one entry in ColorPreferenceAttributes equals R$attr.has_alpha.
	 */
	public static final int ColorPreferenceAttributes_has_alpha = 0;
	public static final int[] ColorPreferenceAttributes = new int[]
	    { 
		0x7f030099 
    };
	public static final int[] SpinnerPreference = new int[] 
		    { 
			0x010100b2 
		};
	/**
	 * Order matters: the array holds the four R$attr values whose SupportPreferenceAttributes_*
	 * constants give their positions 0 to 3.
	 */
	public static final int SupportPreferenceAttributes[]={0x7f030087, 0x7f030089, 0x7f030098, 0x7f03011c};
	public static final int SpinnerPreference_android_entries = 0;
	public static final int SupportPreferenceAttributes_email = 0;
	public static final int SupportPreferenceAttributes_facebook_id = 1;
	public static final int SupportPreferenceAttributes_googleplus_id = 2;
	public static final int SupportPreferenceAttributes_twitter_id = 3;
}
