/*
 * Reports a fixed flag: isEnabled always returns false.
 */
package com.dorravik.studio.b.fallback;

public class FallbackFlags {
    public static boolean isEnabled() {
        return false;
    }
}
