/*
 * Routes the controller's messages by their what code to controller methods and passes unmatched
 * codes to handleOtherMessage. Exceptions are printed and swallowed, so one failing message leaves
 * the handler working.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler extends Handler{
	final PaintController controller;
	
	MessageHandler(PaintController controller){
		this.controller = controller;
	}

	public void handleMessage(Message msg){
    	try{
    		if(msg.what == 238){
    			controller.updateProgress(msg.arg1);
    			return;
    		} 

    		if(msg.what == 221){
    			controller.loadingView.setVisibility(View.GONE);
    			return;
    		} 

    		if(msg.what == 255){
    			controller.checkRecovery();
    			return;
    		} 

    		if(msg.what == 254){
    			controller.paintingView.loadPainting(null, false);
    			return;
    		} 

    		if(msg.what == 192){
    			controller.hideBanner();
    			return ;
    		} 

    		// Code 194 is posted by startAdTimer, showInterstitialAd and
    		// InterstitialCloseListener, which keeps the interstitial cycle repeating.
    		if(msg.what == 194){
    			controller.showInterstitialAd();
    			return;
    		} 
    		
    		controller.handleOtherMessage(msg);
    	}
		catch(Exception ex){
			ex.printStackTrace();
    	}
	}
}
