package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * cancel(), unlike dismiss(), also runs any cancel listener set on the dialog.
 */
class CancelListener implements DialogInterface.OnClickListener{
	
	final PaintController controller;

    CancelListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	paramDialogInterface.cancel();
    }
}
