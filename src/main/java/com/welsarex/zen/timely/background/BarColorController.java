/*
 * Tints the window's status and navigation bars from a base color pair. Each setter stores its
 * input and at once re-pushes the derived colors, so the calls can come in any order. The status
 * bar darkens toward black as progress rises, while the navigation bar keeps a fixed mix.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Color;
import android.view.Window;

public class BarColorController
{
  private final Window window;
  private float progress = 0f;
  private int statusBarColor = Color.BLACK;
  private int navigationBarColor = Color.BLACK;
  private float secondaryProgress = 0f;

  public BarColorController(Window window) {
    this.window = window;
  }

  private void applyStatusBar() {
    // The larger of the two progress values wins. mix gives 0.7 of the bar color at 0 and 0.4 at
    // 1, and the rest is black; for example, 0.5 gives 0.55.
    float secondary = Math.max(secondaryProgress, progress);
    int c = ColorUtils.blend(statusBarColor, Color.BLACK, mix(0.4f,0.7f,secondary));
    applyBarColor(window, true, c);
  }

  private static void applyBarColor(Window window, boolean statusBar, int color) {
    if (!statusBar) {
      WindowBarColors.setNavigationBar(window, color);
    } else {
      WindowBarColors.setStatusBar(window, color);
    }
  }

  private float mix(float a, float b, float t) {
    return a * t + b * (1 - t);
  }

  private void applyNavigationBar() {
    applyBarColor(window, false, ColorUtils.blend(navigationBarColor, Color.BLACK, 0.4f));
  }

  public void setProgress(float p) {
    progress = p;
    applyStatusBar();
  }

  public void setColors(int status, int nav) {
    statusBarColor = status;
    navigationBarColor = nav;
    applyStatusBar();
    applyNavigationBar();
  }

  public void setSecondaryProgress(float v) {
    if(secondaryProgress != v) {
      secondaryProgress = v;
      applyStatusBar();
    }
  }
}
