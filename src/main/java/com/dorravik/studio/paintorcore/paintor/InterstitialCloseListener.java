/*
 * Interstitial listener set in initAds that keeps the ad cycle going. When an ad closes, it
 * records the showing and asks for the next interstitial (message 194) shortly before the timer
 * runs out.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.dorravik.studio.ads.AdTimer;
import com.yhmob.android.gms.ads.AdListener;

class InterstitialCloseListener extends AdListener{

	final PaintController controller;
	
	InterstitialCloseListener(PaintController controller){
		this.controller = controller;
	}
	
    public void onAdClosed() {
    	try{
    			com.dorravik.paint.ads.AdEvents.adClosed();
	    		AdTimer.markInsertShown();
		    	long remainingTime=AdTimer.getRemainingTime();
		    	// Asks 5000 ms early, so a remaining time of 60000 gives 55000 ms; under 5000 the
		    	// delay is negative, which Handler treats as zero.
		    	controller.handler.sendEmptyMessageDelayed(194, remainingTime-5000);
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
}
