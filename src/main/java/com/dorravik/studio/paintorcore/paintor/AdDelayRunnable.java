/*
 * Starts the ads once the activity is not paused (onPause sets state 2), reposting itself every
 * 20000 ms until then; the ads are created before the interstitial timer starts.
 */
package com.dorravik.studio.paintorcore.paintor;

/**
 * init ads after delay
 * 
 */
class AdDelayRunnable implements Runnable {

	final PaintController controller;
	
    AdDelayRunnable(PaintController controller){
    	this.controller = controller;
    }
    
    public void run(){
		if(controller.state == 2){
			controller.handler.postDelayed(controller.adDelayRunnable, 20000);
			return;
		}
		
		controller.initAds();
		controller.startAdTimer();
		
    }
}
