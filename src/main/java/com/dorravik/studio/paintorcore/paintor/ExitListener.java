/*
 * Dialog button handler that finishes the activity straight away, whichever button index it
 * receives, and starts no save.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener{

    ExitListener(PaintController controller){
    	this.controller = controller;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface dialog, int which){
    	controller.finish();
    }
}
