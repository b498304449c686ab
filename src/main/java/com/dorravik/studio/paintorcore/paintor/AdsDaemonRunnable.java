/*
 * Writes one line under the controller's log tag each time it runs, and does nothing else.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.util.Log;

class AdsDaemonRunnable implements Runnable {
	final PaintController controller;

	AdsDaemonRunnable(PaintController controller) {
		this.controller = controller;
	}

	public void run() {
		Log.i(controller.logTag,"Ads daemon");
	}
}
