/*
 * Runs ImageManager.saveCurrent on a background thread and reports back on the UI thread.
 * doInBackground calls runSave, which maps success to 0 and failure or an exception to -1.
 * onPostExecute passes that code to showResult, which closes the progress dialog, clears the
 * manager's painting, shows an alert for -1 and tells the listener.
 */
package com.dorravik.studio.document.io;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dorravik.studio.painting.StringRes;

import java.net.URL;

class SaveTask extends AsyncTask<java.net.URL, Integer, Long> {

  final ImageManager manager;

  SaveTask(ImageManager manager) {
    this.manager = manager;
  }

  protected Long runSave(URL... urls) {
    try {
      if (manager.saveCurrent()) {
        return 0L;
      }
      return -1L;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1L;
  }

  protected void reportProgress(Integer... progress) {
  }

  protected void showResult(Long result) {
    try {
      manager.hideProgress();
      // Releases the document reference saveInBackground stored, whatever the result.
      manager.painting = null;

      if (result == -1) {
        new AlertDialog.Builder(manager.activity).setTitle("")
            .setMessage(StringRes.fail_save)
            .setNegativeButton("OK", new DismissListener(this)).create()
            .show();
      }

      // The listener gets true only for code 0.
      if (manager.listener != null) {
        manager.listener.onSaveFinished(result == 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected Long doInBackground(URL... urls) {
    return runSave(urls);
  }

  @Override
  protected void onPostExecute(Long result) {
    showResult(result);
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    reportProgress(progress);
  }
}
