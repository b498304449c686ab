package com.dorravik.studio.paintorcore.paintor;

import android.util.Log;

import com.yhmob.android.gms.ads.AdView;

/**
 * Only logs on each run.
 */
class AdsDaemonRunnable implements Runnable {
	final PaintController controller;

	AdsDaemonRunnable(PaintController controller) {
		this.controller = controller;
	}

	public void run() {
		Log.i(controller.logTag,"Ads daemon");
		
		AdView adview = controller.adView;
	}
}
