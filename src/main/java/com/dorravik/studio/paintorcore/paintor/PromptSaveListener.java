/*
 * Dialog button handler that shows the short "saved" toast through promptSave; it starts no save
 * itself.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

class PromptSaveListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    PromptSaveListener(PaintController controller){
    	this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which){
    	controller.promptSave();
    }
}
