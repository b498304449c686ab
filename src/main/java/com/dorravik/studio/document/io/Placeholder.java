/*
 * Declares an empty package-private class with no members.
 */
package com.dorravik.studio.document.io;

class Placeholder {
}
