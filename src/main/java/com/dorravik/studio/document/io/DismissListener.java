/*
 * Click listener for the OK button of SaveTask's failure alert; it keeps the task but does nothing
 * when clicked.
 */
package com.dorravik.studio.document.io;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
  final SaveTask task;

  DismissListener(SaveTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
