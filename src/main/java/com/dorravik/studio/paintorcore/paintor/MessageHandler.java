package com.dorravik.studio.paintorcore.paintor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs message codes on the handler's thread. Codes 238, 221, 255, 254, 192 and 194 are handled
 * here. Every other code is passed to handleOtherMessage.
 */
class MessageHandler extends Handler{
	final PaintController controller;
	
	MessageHandler(PaintController paramPaintMainActivity){
		controller = paramPaintMainActivity;
	}

	public void handleMessage(Message paramMessage){
    	try{
    		if(paramMessage.what == 238){
    			// arg1 carries the progress value.
    			int i = paramMessage.arg1;
    			controller.updateProgress(i);
    			return;
    		} 

    		if(paramMessage.what == 221){
    			controller.loadingView.setVisibility(View.GONE);
    			return;
    		} 

    		if(paramMessage.what == 255){
    			controller.checkRecovery();
    			return;
    		} 

    		if(paramMessage.what == 254){
    			controller.paintingView.loadPainting(null, false);
    			return;
    		} 

    		if(paramMessage.what == 192){
    			controller.hideBanner();
    			return ;
    		} 

    		// Also posted, delayed, by InterstitialCloseListener after an interstitial closes.
    		if(paramMessage.what == 194){
    			controller.showInterstitialAd();
    			return;
    		} 
    		
    		controller.handleOtherMessage(paramMessage);
    	}
		catch(Exception ex){
			ex.printStackTrace();
    	}
	}
}
