/*
 * Orders titled bitmaps by title with String.compareTo, a case-sensitive lexicographic order.
 */
package com.dorravik.studio.document.io;

import com.dorravik.studio.painting.TitledBitmap;

import java.util.Comparator;

final class NameComparator implements Comparator<TitledBitmap> {
  public int compare(TitledBitmap b1, TitledBitmap b2) {
    return b1.getTitle().compareTo(b2.getTitle());
  }
}
