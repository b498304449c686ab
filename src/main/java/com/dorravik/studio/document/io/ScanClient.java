/*
 * Media scanner callbacks for ImageManager. Once connected, the scanner scans the path in
 * lastScanPath; when the scan completes, the Uri is stored and the scanner disconnected.
 */
package com.dorravik.studio.document.io;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanClient implements
    MediaScannerConnection.MediaScannerConnectionClient {
  final ImageManager manager;

  ScanClient(ImageManager manager) {
    this.manager = manager;
  }

  @Override
  public void onMediaScannerConnected() {
    try {
      manager.logMessage("ImageManager", "Scan paintjoy folder "
          + manager.lastScanPath);
      manager.scanner.scanFile(manager.lastScanPath, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    manager.logMessage("ImageManager", "Scan completed, path " + path);
    try {
      manager.scannedUri = uri;
      manager.scanner.disconnect();
    } catch (Exception e) {
    } finally {
      // Cleared even if disconnect throws, so release stops waiting.
      manager.scanConnected = false;
    }
  }
}
