/*
 * Three fixed integer constants; two of these names reappear in ViewIds with different values.
 */
package com.dorravik.paint;

public final class AdIds {
	public static final int app_ads_icon 			= 0x7f030002;
	public static final int app_colorbook_icon = 0x7f030003;
	public static final int djinterstitial = 0x7f030008;
  
  public AdIds() {
  }
}
