/*
 * Dialog button handler that cancels the dialog and then finishes the activity, whichever button
 * index it receives, without saving the painting.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class CancelAndExitListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    CancelAndExitListener(PaintController controller){
    	this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which){
    	dialog.cancel();
		controller.finish();
    }
}
