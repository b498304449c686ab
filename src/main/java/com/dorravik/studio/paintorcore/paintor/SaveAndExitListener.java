package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * The save is started first, then the activity finishes at once, whatever the save result.
 */
class SaveAndExitListener implements DialogInterface.OnClickListener{

    SaveAndExitListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	controller.saveOnExit();
    	controller.finish();
    }
}
