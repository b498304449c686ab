/*
 * Copies one style id from R into a same-named constant.
 */
package com.dorravik.studio.paintorcore;

public final class StyleResources {
	public static final int PaintingThumbnailGallery = R.style.PaintingThumbnailGallery;
}
