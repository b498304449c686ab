package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Closes the activity without saving.
 */
class ExitListener implements DialogInterface.OnClickListener{

    ExitListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

	final PaintController controller;
	
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	controller.finish();
    }
}
