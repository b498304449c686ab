package com.welsarex.zen.timely.view;

/**
 * Cache key of a card slice: its height and the sampled colour.
 */
public class SizeKey {
    public final int height;
    public final int color;

    public SizeKey(int height, int color) {
        this.height = height;
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SizeKey sizeKey = (SizeKey) o;
        return height == sizeKey.height && color == sizeKey.color;
    }

    @Override
    public int hashCode() {
        return 31 * height + color;
    }
}
