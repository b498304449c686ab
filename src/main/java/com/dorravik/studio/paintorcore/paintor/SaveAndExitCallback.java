/*
 * Save callback used by saveOnExit: it stores the result in document.saveable and refreshes the
 * menu. On success, exitAfterSave closes the activity, possibly through an interstitial; on
 * failure, the activity still closes at once.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.dorravik.studio.document.io.SaveCallback;

/**
 * exit after the save is done;
 * 
 */
class SaveAndExitCallback implements SaveCallback {

	final PaintController controller;

	SaveAndExitCallback(PaintController controller) {
		this.controller = controller;
	}

	@Override
	public void onSaveFinished(boolean succeed) {
		controller.document.saveable = succeed;
		controller.refreshMenu();

		if (succeed) {
			controller.exitAfterSave();
		} else {
			controller.finish();
		}

	}

}
