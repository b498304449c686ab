/*
 * Dialog button handler that only cancels its dialog, whichever button was pressed, and touches
 * neither the controller nor the painting.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener{
	
	final PaintController controller;

    CancelListener(PaintController controller){
    	this.controller = controller;
    }
    public void onClick(DialogInterface dialog, int which){
    	dialog.cancel();
    }
}
