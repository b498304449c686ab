/*
 * Banner listener set in initAds; it ignores load failures and ad openings, so neither event
 * changes anything in the controller.
 */
package com.dorravik.studio.paintorcore.paintor;

import com.yhmob.android.gms.ads.AdListener;

class AdFailureListener extends AdListener {

    AdFailureListener(PaintController controller){
    	this.controller = controller;
    }

	final PaintController controller;

	public void onAdFailedToLoad(int errorCode){
	}

	public void onAdOpened(){
	}
}
