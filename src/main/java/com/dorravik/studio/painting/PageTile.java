/*
 * Holds one tile's bitmap, backup bitmap, bounds, item list, stroke and index for its owning
 * Painting; recycle empties the item list and drops these references, so it needs a non-null
 * items.
 */
package com.dorravik.studio.painting;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dorravik.studio.resources.stroke.Stroke;

import java.util.ArrayList;

public class PageTile {
  protected PageTile(Painting renderer) {
    this.owner = renderer;
  }

  public void recycle() {
    items.clear();
    bitmap = null;
    bitmapBackup = null;
    items = null;
    stroke = null;
  }

  public Bitmap bitmap;
  public Bitmap bitmapBackup;
  public Rect bounds;
  public ArrayList items;
  public Stroke stroke;
  public int index;
  final Painting owner;
}
