/*
 * Receives a background save's outcome; ok is true on success.
 */
package com.dorravik.studio.document.io;

public interface SaveCallback {
  public void onSaveFinished(boolean ok);
}
