/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorravik.studio.resources;

public final class ResourceRoot {
}
