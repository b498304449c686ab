/*
 * Hash key pairing an integer slot with a ColorSample: equal only for the same exact class, slot
 * and an equal sample, with a hash built from both so it agrees with equals. key must be non-null,
 * as both methods call into it.
 */
package com.welsarex.zen.timely.view;

import com.welsarex.zen.timely.background.ColorSample;

public class ViewKey {
    public int slot;
    public ColorSample key;

    public ViewKey(int slot, ColorSample key) {
        this.slot = slot;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewKey viewKey = (ViewKey) o;

        if (slot != viewKey.slot) return false;
        return key.equals(viewKey.key);
    }

    @Override
    public int hashCode() {
        int result = slot;
        result = 31 * result + key.hashCode();
        return result;
    }
}
