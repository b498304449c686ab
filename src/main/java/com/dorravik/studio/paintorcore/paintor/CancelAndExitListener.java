package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Cancels first, so the dialog's cancel listener runs before the activity finishes.
 */
class CancelAndExitListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    CancelAndExitListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	paramDialogInterface.cancel();
		controller.finish();
    }
}
