/*
 * Writes one line under the controller's log tag each time it runs, and swallows any Exception
 * thrown while doing so.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.util.Log;

class RecoveryRunnable implements Runnable{
	final PaintController controller;
	
    RecoveryRunnable(PaintController controller){
    	this.controller = controller;
    }
    
    public void run(){
    	try{
			Log.i(controller.logTag,"save recovery");
    	}catch(Exception ex){

		}
    }
}
