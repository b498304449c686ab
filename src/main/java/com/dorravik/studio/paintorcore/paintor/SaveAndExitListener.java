/*
 * Dialog button handler that starts the background save, whose callback later runs exitAfterSave,
 * and then finishes the activity without waiting for that save.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener{

    SaveAndExitListener(PaintController controller){
    	this.controller = controller;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface dialog, int which){
    	controller.saveOnExit();
    	controller.finish();
    }
}
