/*
 * Declares only an empty final class with no fields or methods.
 */
package com.dorravik.studio.paintorcore;

public final class AppResources {
}
