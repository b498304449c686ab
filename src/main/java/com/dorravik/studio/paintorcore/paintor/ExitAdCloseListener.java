/*
 * Interstitial listener that exitAfterSave puts in place of InterstitialCloseListener. When the ad
 * closes, it records the ad as shown and closes the activity instead of scheduling the next ad.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.dorravik.studio.ads.AdTimer;
import com.yhmob.android.gms.ads.AdListener;

class ExitAdCloseListener extends AdListener{

	final PaintController controller;
	
	ExitAdCloseListener(PaintController controller){
		this.controller = controller;
	}
	
    public void onAdClosed() {
    	AdTimer.markInsertShown();
    	com.dorravik.paint.ads.AdEvents.adClosed();
    	controller.finish();
    }
}
