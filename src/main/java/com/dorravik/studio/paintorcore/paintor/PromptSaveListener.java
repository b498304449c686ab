package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;

/**
 * Opens the save prompt, whichever button index is passed.
 */
class PromptSaveListener implements DialogInterface.OnClickListener{

	final PaintController controller;
	
    PromptSaveListener(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt){
    	controller.promptSave();
    }
}
