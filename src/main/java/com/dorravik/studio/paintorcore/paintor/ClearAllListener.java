/*
 * Dialog button handler that removes every stroke through clearAll, which also re-renders; unlike
 * clearCanvas, it does not itself reset the background image or colour.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class ClearAllListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    ClearAllListener(PaintController controller){
    	this.controller = controller;
    }
    
    public void onClick(DialogInterface dialog, int which){
    	controller.clearAll();
    }
}
