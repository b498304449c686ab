/*
 * Dialog button handler whose click does nothing, whichever button index it receives; it touches
 * neither the dialog nor the controller.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class NoopListener2 implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    NoopListener2(PaintController controller){
    	this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which){
    	
    }
}
