/*
 * Callback interface whose single method is called when a reward is granted.
 */
package com.dradanex;

public interface AdManagerListener {
    void rewardGranted();
}
