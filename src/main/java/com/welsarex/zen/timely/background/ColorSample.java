package com.welsarex.zen.timely.background;

/**
 * The three gradient colours of one page (theme colours 1 to 3). Equal samples are equal keys.
 */
public class ColorSample {
    public int first;
    public int second;
    public int third;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorSample sample = (ColorSample) o;
        return first == sample.first && second == sample.second && third == sample.third;
    }

    @Override
    public int hashCode() {
        int result = first;
        result = 31 * result + second;
        result = 31 * result + third;
        return result;
    }
}
