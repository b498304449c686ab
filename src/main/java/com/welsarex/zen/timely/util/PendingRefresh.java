package com.welsarex.zen.timely.util;

/**
 * Combines refresh requests: any number of requests before a flush produce a single refresh call.
 */
public class PendingRefresh {
	/**
	* If a refresh has been requested but isn't done yet.
	*/
	private boolean pending = false;

	private final Refreshable target;

	public PendingRefresh (Refreshable target) {
		this.target = target;
	}

	/**
	* Refresh the view if a refresh is pending, and then clear the flag.
	*/
	public void flush () {
		if (pending) {
			target.refresh();
			pending = false;
		}
	}

	/**
	* Indicate to the view that a refresh is requested.  If "pending" is false,
	* this function is a no-op.
	*/
	public void request (boolean pending) {
		// A false argument never clears an earlier request. Only flush clears it.
		if (pending) {
			this.pending = true;
		}
	}
}
