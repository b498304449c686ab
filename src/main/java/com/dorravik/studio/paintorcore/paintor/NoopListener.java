package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Button handler with no action; the click only lets the dialog close.
 */
class NoopListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    NoopListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	
    }
}
