package com.dorravik.studio.paintorcore.paintor;

import android.util.Log;

/**
 * Only logs, and any exception is ignored.
 */
class RecoveryRunnable implements Runnable{
	final PaintController controller;
	
    RecoveryRunnable(PaintController paramPaintMainActivity){
    	controller = paramPaintMainActivity;
    }
    
    public void run(){
    	try{
			Log.i(controller.logTag,"save recovery");
    	}catch(Exception ex){

		}
    }
}
