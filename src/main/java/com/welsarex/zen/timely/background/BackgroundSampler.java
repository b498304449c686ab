package com.welsarex.zen.timely.background;

/**
 * Reads colours of the background behind a view.
 */
public interface BackgroundSampler {
    ColorSample createSample();

    int colorAtY(int y);

    int colorAtPoint(int x, int y);

    int colorAtGrid(int x, int y);

    ColorSample sampleRow(int y);

    int colorAtYX(int y, int x);

    int colorAt(int y);

    int colorInRegion(int x, int y);

    int colorAtDepth(int x, int y, int depth);

    /**
     * The background colour at a point given in window coordinates.
     */
    int sampleColor(int x, int y);
}
