/*
 * Dialog button handler that leaves without saving: discardChanges deletes the recovery copy first
 * and then finishes the activity.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class DiscardListener implements DialogInterface.OnClickListener{

    DiscardListener(PaintController controller){
    	this.controller = controller;
    }
	final PaintController controller;
	
    public void onClick(DialogInterface dialog, int which){
    	controller.discardChanges();
    }
}
