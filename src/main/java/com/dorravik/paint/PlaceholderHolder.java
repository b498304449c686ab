/*
 * Final class with only an empty public constructor and no members.
 */
package com.dorravik.paint;

public final class PlaceholderHolder {
  public PlaceholderHolder() {
  }
}
