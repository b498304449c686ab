/*
 * Dialog button handler that starts a blank canvas through clearCanvas, which drops the background
 * image and applies the chosen backgroundColor.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class ClearCanvasListener implements DialogInterface.OnClickListener{
    ClearCanvasListener(PaintController controller){
    	this.controller = controller;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface dialog, int which){
		controller.clearCanvas();
	}
}
