/*
 * Save callback that shareCurrent uses when the painting must be saved first; it refreshes the
 * menu, stores the result and shares only on success.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.dorravik.studio.document.io.SaveCallback;

class ShareAfterSaveCallback implements SaveCallback{

	final PaintController controller;
	
    ShareAfterSaveCallback(PaintController controller){
    	this.controller = controller;
    }

	@Override
	public void onSaveFinished(boolean succeed) {
		controller.refreshMenu();
		controller.document.saveable = succeed;
		
		if(succeed){
			controller.onSaveCompleted();
		}
	}
}
