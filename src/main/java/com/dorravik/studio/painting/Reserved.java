/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.dorravik.studio.painting;

public final class Reserved {
}
