/*
 * Copies six view id values from the package's R class into constants with the same names.
 */
package com.dorravik.studio.paintorcore;

public final class IdResources {
	public static final int ad = R.id.ad;
	public static final int albums = R.id.albums;
	public static final int gallery_ads_container = R.id.gallery_ads_container;
	public static final int menu_icon = R.id.menu_icon;
	public static final int no_images = R.id.no_images;
	public static final int thumbnail_view_title = R.id.thumbnail_view_title;
}
