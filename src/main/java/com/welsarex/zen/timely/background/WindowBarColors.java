/*
 * Static helpers that pass a color straight to the window's status bar or navigation bar.
 */
package com.welsarex.zen.timely.background;

import android.view.Window;

class WindowBarColors
{
  static void setStatusBar(Window window, int color) {
    window.setStatusBarColor(color);
  }

  static void setNavigationBar(Window window, int color) {
    window.setNavigationBarColor(color);
  }
}
