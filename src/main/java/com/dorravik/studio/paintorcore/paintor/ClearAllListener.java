package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Clears everything through the controller, whichever button index is passed.
 */
class ClearAllListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    ClearAllListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }
    
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	controller.clearAll();
    }
}
