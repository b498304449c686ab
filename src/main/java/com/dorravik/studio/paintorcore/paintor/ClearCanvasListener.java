package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Dialog button handler that clears the canvas, whichever button index is passed.
 */
class ClearCanvasListener implements DialogInterface.OnClickListener{
    ClearCanvasListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
		controller.clearCanvas();
	}
}
