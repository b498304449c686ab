/*
 * Fixed integer identifiers. app_ads_icon and app_colorbook_icon share their names with AdIds but
 * hold different values, so the qualifying class decides which number is used.
 */
package com.dorravik.paint;

public final class ViewIds {
  public static final int app_colorbook_icon = 0x7f0c001a;
  public static final int id_progressbar = 0x7f0c0000;

  public static final int id_progressbar_bg = 0x7f0c0001;
  public static final int id_progressbar_smallbg = 0x7f0c0002;
  public static final int id_progressbar_wait = 0x7f0c0003;

  public static final int app_ads_icon 			= 0x7f0c0019;
	public static final int interstitialDefault = 0x7f0c0025;
	public static final int interstitialDefaultImageView = 0x7f0c0026;
	public static final int defaultCloseButton = 0x7f0c0027;
  
  public ViewIds() {
  }
}
