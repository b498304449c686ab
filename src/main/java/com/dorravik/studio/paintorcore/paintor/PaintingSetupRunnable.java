/*
 * Waits until the painting view has been laid out, then creates the painting; until then it
 * reposts itself every 500 ms. Exceptions and Errors are printed and swallowed, and that also ends
 * the retries.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.util.Log;

class PaintingSetupRunnable implements Runnable {

	PaintingSetupRunnable(PaintController controller) {
		this.controller = controller;
	}

	final PaintController controller;

	public void run() {
		Log.i(controller.logTag, "delay to create painting");

		try {
			int width = controller.paintingView.getWidth();
			int height = controller.paintingView.getHeight();

			// Width or height is 0 before layout, and createPainting sizes the painting from these
			// same values.
			if (width != 0 && height != 0) {
				controller.createPainting();
				return;
			}

			controller.handler.postDelayed(controller.createPaintingRunnable, 500);
		} catch (Exception ex) {
			ex.printStackTrace();

		} catch (Error err) {
			err.printStackTrace();
		}
	}
}
