/*
 * Stores paintings on external storage under a root folder with hidden thumbnail, stroke and
 * background subfolders, and reads them back. A save writes a thumbnail, an optional background, a
 * gzip-compressed stroke file and two PNGs (the preview and the main bitmap), all under one
 * timestamp name, and deletes that name's files if a later step fails. saveInBackground runs that
 * save on a SaveTask while a progress dialog is shown. Loading goes the other way: the stroke file
 * restores the document, then the layer image and the background are drawn into it. After a shown
 * save, the media scanner is connected so ScanClient can index the preview PNG, and release waits
 * for that scan to finish.
 */
package com.dorravik.studio.document.io;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorravik.paint.LayoutConfig;
import com.dorravik.studio.painting.Painting;
import com.dorravik.studio.painting.TitledBitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ImageManager {
  /**
   * Path that ScanClient hands to the media scanner once it connects; it is set just before
   * connectScanner is called.
   */
  String lastScanPath;
  private boolean ready = true;

  /**
   * SaveTask calls this with the save outcome when it is not null.
   */
  SaveCallback listener = null;

  /**
   * Reused for each folder the constructor checks.
   */
  private File dirFile;
  /**
   * Set once in the constructor from a write probe; the save and list methods return early when it
   * is false.
   */
  private boolean hasStorage;
  /**
   * The subfolder paths end with a separator, so file names are appended to them directly;
   * preview, layer and share files are appended straight onto rootDir.
   */
  public String rootDir, thumbDir, strokeDir, bkgDir;
  public static float scale = 1f;
  private static String folderName;

  /**
   * Uri reported by the last finished scan; connectScanner resets it to null.
   */
  Uri scannedUri;

  MediaScannerConnection scanner = null;

  /**
   * Document passed from saveInBackground to saveCurrent on the worker thread; SaveTask clears it
   * when the task ends.
   */
  Painting painting = null;
  /**
   * True from a successful connect until ScanClient sees the scan complete; release polls it.
   */
  boolean scanConnected = false;

  /**
   * The open progress dialog, if any, kept so hideProgress can dismiss it.
   */
  ProgressDialog progressDialog = null;

  Activity activity;

  public ImageManager(Activity activity) {
    this.activity = activity;

    // The writable check creates and deletes a probe file, so building a manager touches the card.
    hasStorage = isStorageAvailable(true);
    folderName = LayoutConfig.getFolderName(activity);
    rootDir = Environment.getExternalStorageDirectory().toString() + folderName;
    thumbDir = rootDir + "/.thumb/";
    strokeDir = rootDir + "/.stk/";
    bkgDir = rootDir + "/.bkg/";

    // mkdir creates only the last path level, so the root must be made before its subfolders; a
    // failed mkdir is ignored.
    if (hasStorage) {
      dirFile = new File(rootDir);
      if (!dirFile.exists()) {
        dirFile.mkdir();
      }

      dirFile = new File(thumbDir);
      if (!dirFile.exists()) {
        dirFile.mkdir();
      }

      dirFile = new File(strokeDir);
      if (!dirFile.exists()) {
        dirFile.mkdir();
      }

      dirFile = new File(bkgDir);
      if (!dirFile.exists()) {
        dirFile.mkdir();
      }
    }

    // The scanner is only created here; connectScanner connects it after a shown save.
    if (scanner == null) {
      scanner = new MediaScannerConnection(activity, new ScanClient(this));
    }
  }

  void logMessage(String tag, String msg) {
    // Logging is disabled.
  }

  /**
   * For a writable check a mounted state is not enough, because the probe file must also be
   * creatable. Read-only media count only when writable is false: MEDIA_MOUNTED_READ_ONLY with
   * writable true gives false.
   */
  public static boolean isStorageAvailable(boolean writable) {
    boolean availability = false;
    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      if (writable) {
        availability = probeStorageWritable();
      } else {
        availability = true;
      }
    } else if (!writable
        && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      availability = true;
    }

    return availability;
  }

  private void sortByName(ArrayList<TitledBitmap> items) {
    Collections.sort(items, new NameComparator());
  }

  /**
   * Draws the bitmap into a new RGB_565 bitmap of column width by scaled size, then adds a grey
   * one-pixel border. When the target is square, the source is the centred full-width square band:
   * a 600x800 image uses rows 100 to 700. Otherwise the whole image is stretched. Any exception or
   * error, out-of-memory included, returns null.
   */
  private Bitmap fitToScreen(Bitmap bitmap) {
    Bitmap thumbnail = null;
    try {
      int canvasWidth = LayoutConfig.computeColumnWidth(activity);
      int canvasHeight = LayoutConfig.computeScaledSize(activity);
      thumbnail = Bitmap.createBitmap(canvasWidth, canvasHeight,
          Bitmap.Config.RGB_565);

      Canvas canvas = new Canvas(thumbnail);
      Rect source;
      if (canvasWidth == canvasHeight) {
        int top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        source = new android.graphics.Rect(0, top, bitmap.getWidth(),
            top + bitmap.getWidth());
      } else {
        source = new android.graphics.Rect(0, 0, bitmap.getWidth(),
            bitmap.getHeight());
      }
      Rect target = new android.graphics.Rect(0, 0, canvasWidth, canvasHeight);

      Paint paint = new Paint();
      paint.setFilterBitmap(true);
      paint.setAntiAlias(true);
      canvas.drawBitmap(bitmap, source, target, paint);

      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1);
      paint.setColor(Color.rgb(100, 100, 100));
      canvas.drawRect(target, paint);
    } catch (Exception e) {
      e.printStackTrace();
      thumbnail = null;
    } catch (Error e) {
      e.printStackTrace();
      thumbnail = null;
    }
    return thumbnail;
  }

  /**
   * Any failure to show the dialog is swallowed, and progressDialog keeps its old value.
   */
  private void showProgress(String message) {
    try {
      progressDialog = ProgressDialog.show(activity, "", message, true);
    } catch (Exception e) {
    }
  }

  /**
   * Removes a leftover probe file first so that createNewFile can succeed. Creating a new file is
   * the writability test, and the file is deleted again afterwards.
   */
  private static boolean probeStorageWritable() {
    File file = new File(Environment.getExternalStorageDirectory().toString(),
        ".probe");
    boolean ok = false;
    try {
      if (file.exists()) {
        file.delete();
      }

      if (file.createNewFile()) {
        file.delete();
        ok = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }

  /**
   * Clears the previous scan result before connecting; the scan itself starts in
   * ScanClient.onMediaScannerConnected.
   */
  private void connectScanner() {
    try {
      scannedUri = null;
      scanner.connect();
      scanConnected = true;
    } catch (Exception e) {
      e.printStackTrace();
      scanConnected = false;
    }
  }

  private void showSavingDialog() {
    try {
      progressDialog = ProgressDialog.show(activity, "", "Saving. Please wait...", true);;
    } catch (Exception e) {
    }
  }

  /**
   * With no dialog open, progressDialog is null and the call ends in the empty catch, so calling
   * it again does nothing.
   */
  final void hideProgress() {
    try {
      progressDialog.dismiss();
      progressDialog = null;
    } catch (Exception e) {
    }
  }

  /**
   * Returns null when the preview PNG is missing or cannot be decoded.
   */
  public Bitmap loadPainting(String uuid) {
    return BitmapFactory.decodeFile(rootDir + uuid + ".png");
  }

  /**
   * Writes to one fixed temp.jpg in rootDir at JPEG quality 95, replacing the previous share file.
   * Returns that file's Uri, or null for a null bitmap, missing storage or a failed write.
   */
  public Uri saveShareJpeg(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }

    if (!hasStorage) {
      Log.v("ImageManager", "no storage, savePaintingToFile");
      Toast
          .makeText(activity,
              "Failed to save painting. Please check if SD card is avaialbe.",
              Toast.LENGTH_SHORT).show();
      return null;
    }

    Uri uri = null;
    showSavingDialog();

    try {
      File shareFile = new File(rootDir + "temp" + ".jpg");

      OutputStream out = new BufferedOutputStream(
          new FileOutputStream(shareFile));
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      out.flush();
      out.close();
      uri = Uri.fromFile(shareFile);
    } catch (FileNotFoundException e) {
      Toast.makeText(activity,
          "Fail to save image for share. Please check SD card.",
          Toast.LENGTH_SHORT).show();
      Log.e("ImageManager", "temp not found");
    } catch (Exception e) {
      Log.e("ImageManager", "temp io error");
    } finally {
      hideProgress();
    }

    return uri;
  }

  /**
   * The dialog is shown and the painting stored before the task starts, because SaveTask reads
   * manager.painting and hides the dialog when it finishes. Always returns null; the result
   * arrives through the listener.
   */
  public String saveInBackground(Painting painting) {
    showProgress("Saving. Please wait...");

    System.gc();
    this.painting = painting;

    try {
      new SaveTask(this).execute((URL) null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Waits for a pending media scan, checking up to 21 times with at most 20 sleeps of 500 ms
   * (about ten seconds), before dropping the activity and the scanner. A second call finds the
   * scanner null and ends in the catch.
   */
  public void release() {
    try {
      int count = 0;

      while (scanner.isConnected() || scanConnected) {
        Log.i("ImageManager", "scanner connected");
        count++;
        if (count > 20) {
          break;
        }
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      if (progressDialog != null) {
        hideProgress();
      }

      activity = null;
      scanner = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setListener(SaveCallback listener) {
    this.listener = listener;
  }

  /**
   * Adds an entry with no bitmap for each plain file in the stroke folder, titled by its name with
   * the .stk text removed. It then sorts the whole list by title, items already in it included.
   */
  public void listPaintings(ArrayList<TitledBitmap> paints) {
    if (paints == null) {
      Log.e("ImageManager", "empty paint item list");
      return;
    }

    if (!hasStorage) {
      Log.v("ImageManager", "no storage, getAllPaints");
      return;
    }

    File dir = new File(strokeDir);
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }

    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      if (f.isFile() && f.getPath().contains(".stk")) {
        paints.add(new TitledBitmap(null, f.getName().replace(".stk", "")));
      }
    }

    sortByName(paints);
  }

  /**
   * The stream stack is file, buffer, gzip, then data, and PaintFileSerializer writes the document
   * into it. Closing finishes the gzip trailer, so the file is complete only after the close
   * sequence. The finally block closes the file stream on failure paths.
   */
  public boolean saveStrokes(Painting document, String uuid) {
    long time = System.currentTimeMillis();

    PaintFileSerializer writer = new PaintFileSerializer();
    String fileName = uuid + ".stk";

    File file = new File(strokeDir + fileName);
    OutputStream out = null;

    try {
      out = new BufferedOutputStream(new FileOutputStream(file));
      GZIPOutputStream zip = new GZIPOutputStream(out);
      DataOutputStream stream = new DataOutputStream(zip);
      writer.writeDocument(document, stream);
      stream.flush();
      out.flush();
      zip.flush();
      stream.close();
      zip.close();
      out.close();
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Logged on every path, success or failure.
      Log.i("ImageManager", "save strokes (ms): " + (System.currentTimeMillis() - time));
      try {
        if (out != null) out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Writes the preview as uuid.png and the main bitmap as uuid.ly1, both lossless PNG in rootDir;
   * a null uuid gets a timestamp name. With show true, the preview is then queued for a media
   * scan. An exception returns false and may leave the first file already written.
   */
  public boolean savePaintingImages(Painting painting, String uuid, boolean show) {
    long time = System.currentTimeMillis();
    try {
      Bitmap preview = painting.getPreview();
      if (preview == null) {
        return false;
      }

      if (!hasStorage) {
        Log.v("ImageManager", "no storage, savePaintingToFile");
        return false;
      }

      if (uuid == null) {
        uuid = createTimestampName();
      }
      String pngName = uuid + ".png";
      String stateName = uuid + ".ly1";

      OutputStream out = new BufferedOutputStream(new FileOutputStream(
          new File(rootDir + pngName)));
      preview.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();

      OutputStream stateOut = new BufferedOutputStream(
          new FileOutputStream(new File(rootDir + stateName)));
      Bitmap main = painting.getMainBitmap();
      main.compress(Bitmap.CompressFormat.PNG, 100, stateOut);
      stateOut.flush();
      stateOut.close();

      if (show) {
        this.lastScanPath = rootDir + pngName;
        connectScanner();
      }
      return true;
    } catch (FileNotFoundException e) {
      return false;
    } catch (Exception e) {
      return false;
    } finally {
      Log.i("ImageManager", "save layer and painting img (ms): " + (System.currentTimeMillis() - time));
    }
  }

  /**
   * Works like saveShareJpeg but writes lossless PNG to temp.png; failures other than a missing
   * file give null without a message.
   */
  public Uri saveSharePng(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }

    if (!hasStorage) {
      Log.v("ImageManager", "no storage, savePaintingToFile");
      Toast
          .makeText(activity,
              "Failed to save painting. Please check if SD card is avaialbe.",
              Toast.LENGTH_SHORT).show();
      return null;
    }

    Uri uri = null;
    showSavingDialog();

    try {
      File shareFile = new File(rootDir + "temp" + ".png");

      OutputStream out = new BufferedOutputStream(
          new FileOutputStream(shareFile));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
      uri = Uri.fromFile(shareFile);
    } catch (FileNotFoundException e) {
      Toast.makeText(activity,
          "Fail to save image for share. Please check SD card.",
          Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
    } finally {
      hideProgress();
    }

    return uri;
  }

  public String pngPath(String uuid) {
    return rootDir + uuid + ".png";
  }

  /**
   * Removes every file saved under the name recovery.
   */
  public void deleteRecovery() {
    deletePainting("recovery");
  }

  public boolean saveThumbnail(Painting design, String uuid) {
    long time = System.currentTimeMillis();

    String fileName = uuid + ".tmb";
    File file = new File(thumbDir + fileName);
    // A null preview or a failed draw gives a null thumbnail; compress then throws, and the
    // generic catch returns false.
    Bitmap thumbnail = fitToScreen(design.getPreview());

    try {
      OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      Log.i("ImageManager", "save thumbnail (ms): " + (System.currentTimeMillis() - time));
    }

    return false;
  }

  public Bitmap loadThumbnail(String uuid) {
    return BitmapFactory.decodeFile(thumbDir + uuid + ".tmb");
  }

  /**
   * Only the stroke file decides whether a recovery exists.
   */
  public boolean hasRecovery() {
    File file = new File(strokeDir + "recovery.stk");
    return file.exists();
  }

  public boolean saveBackground(Painting document, String uuid) {
    String fileName = uuid + ".bkg";
    File file = new File(bkgDir + fileName);

    // No background bitmap counts as success, so callers need not check first.
    Bitmap bitmap = document.getBackground();
    if (bitmap == null) {
      return true;
    }

    long time = System.currentTimeMillis();
    try {
      OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      Log.i("ImageManager", "save background img (ms): " + (System.currentTimeMillis() - time));
    }

    return false;
  }

  /**
   * Tries all five files for the name independently and ignores missing files or failures, so it
   * also removes a partly written save.
   */
  public void deletePainting(String uuid) {
    try {
      File thumbnail = new File(thumbDir + uuid + ".tmb");
      File stroke = new File(strokeDir + uuid + ".stk");
      File design = new File(rootDir + uuid + ".png");
      File state = new File(rootDir + uuid + ".ly1");
      File bkg = new File(bkgDir + uuid + ".bkg");
      try {
        thumbnail.delete();
      } catch (Exception e) {
      }

      try {
        design.delete();
      } catch (Exception e) {
      }

      try {
        stroke.delete();
      } catch (Exception e) {
      }

      try {
        bkg.delete();
      } catch (Exception e) {
      }

      try {
        state.delete();
      } catch (Exception e) {
      }
    } catch (Exception e) {
    }
  }

  /**
   * Saves under a fresh timestamp name in a fixed order: thumbnail, background if present,
   * strokes, then the preview and layer PNGs with a media scan. A failure after the thumbnail
   * deletes every file for that name; a failed thumbnail returns at once. The name has one-second
   * resolution, so two saves in the same second share it.
   */
  public boolean saveCurrent() {
    Painting painting = this.painting;
    String uuid = createTimestampName();

    if (!saveThumbnail(painting, uuid)) {
      return false;
    }

    if (painting.hasBackgroundImage() && !saveBackground(painting, uuid)) {
      deletePainting(uuid);
      return false;
    }

    if (!saveStrokes(painting, uuid)) {
      deletePainting(uuid);
      return false;
    }

    if (!savePaintingImages(painting, uuid, true)) {
      deletePainting(uuid);
      return false;
    }

    return true;
  }

  /**
   * Restores the document from the gzip stroke file, resizes it, draws the saved layer image in,
   * and loads the background only when the document reports one. Any failure, out-of-memory
   * included, returns false and may leave the document partly filled.
   */
  public boolean loadStrokes(Painting design, String uuid) {

    PaintFileSerializer reader = new PaintFileSerializer();
    String fileName = uuid + ".stk";
    File file = new File(strokeDir + fileName);

    try {
      InputStream in = new BufferedInputStream(new FileInputStream(file));
      GZIPInputStream zip = new GZIPInputStream(in);
      DataInputStream stream = new DataInputStream(zip);
      reader.readDocument(design, stream);
      stream.close();
      zip.close();
      in.close();
      // setSize uses the width and height just read from the file, so it must come after
      // readDocument.
      boolean ok = design.setSize(design.width, design.height);
      if (ok) {
        ok = loadLayerImage(design, uuid);
        if (ok) {
          if (design.hasBackgroundImage()) {
            ok = loadBackground(design, uuid);
          }
        }
      }
      return ok;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Pattern yyMMdd_HHmmss in the default time zone gives a 13-character name: two digits each for
   * year, month and day, an underscore, then 24-hour time to the second.
   */
  public String createTimestampName() {
    long time = System.currentTimeMillis();
    SimpleDateFormat format = new SimpleDateFormat("yyMMdd_HHmmss");
    Date date = new Date(time);
    return format.format(date);
  }

  /**
   * Prefers the .ly1 layer file and falls back to the preview PNG when it does not exist. The
   * decoded bitmap is drawn into the main bitmap and then recycled. Returns false when nothing
   * decodes.
   */
  public boolean loadLayerImage(Painting painting, String uuid) {
    try {
      String fileName = rootDir + uuid + ".ly1";
      File file = new File(fileName);
      String path = file.exists() ? fileName : rootDir + uuid + ".png";
      Bitmap bitmap = BitmapFactory.decodeFile(path);
      if (bitmap != null) {
        painting.drawToMain(bitmap);
        bitmap.recycle();
        System.gc();
        return true;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * A missing or unreadable file decodes to null; that null is still passed to setBackground and
   * reported as success.
   */
  public boolean loadBackground(Painting painting, String uuid) {
    try {
      Bitmap bkg = BitmapFactory.decodeFile(bkgDir + uuid + ".bkg");
      painting.setBackground(bkg);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
