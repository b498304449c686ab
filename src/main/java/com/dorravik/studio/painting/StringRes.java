/*
 * Integer constants named for messages; three blank finals are assigned in the static initializer,
 * the rest inline.
 */
package com.dorravik.studio.painting;

public final class StringRes {
  /** error in save */
  public static final int fail_save;
  
  public static final int no_undo;
  public static final int no_redo;
  
  public static final int no_ads            = 2131165272;
  
  public static final int no_android_market = 2131165273;
  public static final int no_connection     = 2131165274;
  
  public static final int thanks            = 2131165277;
  
  static {
    // Each blank final must be assigned exactly once in this block.
    fail_save = 2131165212;
    no_redo = 2131886251;
    no_undo = 2131886252;
  }
}
