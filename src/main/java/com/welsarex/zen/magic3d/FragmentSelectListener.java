/*
 * One-method callback, implemented by FluidFragment, taking no arguments.
 */
package com.welsarex.zen.magic3d;

public interface FragmentSelectListener {
    void onSelected();
}
