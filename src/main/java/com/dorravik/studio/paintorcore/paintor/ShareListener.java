/*
 * Dialog button handler that shares through shareCurrent, which shares at once when
 * document.isSaveable() is true and otherwise saves with ShareAfterSaveCallback first.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class ShareListener implements DialogInterface.OnClickListener {

	final PaintController controller;

	ShareListener(PaintController controller) {
		this.controller = controller;
	}

	public void onClick(DialogInterface dialog, int which) {
		controller.shareCurrent();
	}
}
