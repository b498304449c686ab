/*
 * Copies three layout ids from the package's R class into same-named constants.
 */
package com.dorravik.studio.paintorcore;

public final class LayoutResources {
	public static final int drawing_thumbnail = R.layout.drawing_thumbnail;
	public static final int drawing_thumbnail_pro = R.layout.drawing_thumbnail_pro;
	public static final int menu_icon = R.layout.menu_icon;
}
