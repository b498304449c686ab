/*
 * Save callback that stores the result in document.saveable and refreshes the menu; on success it
 * shows the "saved" toast and then shares through onSaveCompleted.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.dorravik.studio.document.io.SaveCallback;

class SaveAndShareCallback implements SaveCallback {

	final PaintController controller;

	SaveAndShareCallback(PaintController controller) {
		this.controller = controller;
	}

	@Override
	public void onSaveFinished(boolean succeed) {
		controller.document.saveable = succeed;
		controller.refreshMenu();

		if (succeed) {
			controller.promptSave();
			controller.onSaveCompleted();
		}
	}
}
