/*
 * Handles a pick from the list of background colour labels: index 0 sets white, index 1 sets
 * black, and any other index leaves backgroundColor as it was. Only createPainting and clearCanvas
 * read that value, so the painting on screen keeps its current colour.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Toast;

/**
 * change the painting background color
 * 
 */
class BackgroundColorListener implements DialogInterface.OnClickListener{
    BackgroundColorListener(PaintController controller, CharSequence[] colors){
    	this.controller = controller;
    	this.colors = colors;
    }

    final CharSequence[] colors;
	
	final PaintController controller;

    public void onClick(DialogInterface dialog, int which){
    	
    	// The toast shows the chosen label even for an index that changes nothing.
    	Toast.makeText(controller.getApplicationContext(), colors[which] + " background will take effect from next painting", Toast.LENGTH_SHORT).show();
    	
        // An index past the end of colors throws at the toast, before this switch is reached.
        switch (which){
        default:
          return;
        case 1: 
            controller.backgroundColor = Color.BLACK;
            return;
        case 0: 
            controller.backgroundColor = Color.WHITE;
        }
    }
}
