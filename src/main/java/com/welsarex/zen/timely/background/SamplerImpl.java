package com.welsarex.zen.timely.background;

/**
 * Only fillSample, sampleRow and sampleColor read colors from the view. The other single-color
 * queries return -1, which is the same int as opaque white.
 */
public class SamplerImpl implements BackgroundSampler
{
  private BackgroundView view;
  /**
   * Reused output buffer for getLocationOnScreen, rewritten on every call.
   */
  private int[] location = new int[2];

  @Override
  public final ColorSample createSample() {
    ColorSample sample = new ColorSample();
    clearSample(sample);
    return sample;
  }

  public final void clearSample(ColorSample sample) {}

  public final void fillSample(int y, ColorSample sample) {
    view.fillColorComponents(y, sample, false);
  }

  public void setBackgroundView(BackgroundView view) {
    this.view = view;
  }

  @Override
  public final int colorAtY(int y) {
    // Turns a screen y into a view-local y. setBackgroundView must have been called first.
    view.getLocationOnScreen(location);
    return colorAt(y - location[1]);
  }

  @Override
  public final int colorAtPoint(int x, int y) {
    view.getLocationOnScreen(location);
    return colorAtGrid(x - location[0], y - location[1]);
  }

  @Override
  public final int colorAtGrid(int x, int y) {
    return -1;
  }

  @Override
  public final ColorSample sampleRow(int y) {
    ColorSample sample = new ColorSample();
    fillSample(y, sample);
    return sample;
  }

  @Override
  public final int colorAtYX(int y, int x) {
    view.getLocationOnScreen(location);
    return colorInRegion(x - location[1], y);
  }

  @Override
  public int colorAt(int y) {
    return -1;
  }

  @Override
  public final int colorInRegion(int x, int y) {
    return -1;
  }

  @Override
  public final int colorAtDepth(int x, int y, int depth) {
    return -1;
  }

  @Override
  public final int sampleColor(int x, int y) {
    // Turns window coordinates into view-local ones and reads the gradient at the current scroll state.
    view.getLocationInWindow(location);
    return view.getGradientColor(x - location[0], y - location[1], false, 0, false);
  }
}
