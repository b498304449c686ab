package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Shares the current painting, whichever button index is passed.
 */
class ShareListener implements DialogInterface.OnClickListener {

	final PaintController controller;

	ShareListener(PaintController paramPaintMainActivity) {
		controller = paramPaintMainActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		controller.shareCurrent();
	}
}
