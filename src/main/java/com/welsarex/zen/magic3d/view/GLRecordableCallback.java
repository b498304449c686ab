/*
 * Reports that a recording has stopped, passing the error as a Throwable.
 */
package com.welsarex.zen.magic3d.view;

public interface GLRecordableCallback {
    void onStop(Throwable error);
}
