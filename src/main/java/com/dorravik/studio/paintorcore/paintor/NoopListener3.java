package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Button handler with no action; the click only lets the dialog close.
 */
class NoopListener3 implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    NoopListener3(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	
    }
}
