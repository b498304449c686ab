/*
 * Stores SKU, time and token as passed, where the library parses them from purchase JSON.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing 1.x purchase (see BillingClient); the stand-in store holds none. */
public class Purchase {
	private final String sku;
	private final long purchaseTime;
	private final String purchaseToken;

	Purchase(String sku, long purchaseTime, String purchaseToken) {
		this.sku = sku;
		this.purchaseTime = purchaseTime;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static class PurchasesResult {
		private final List<Purchase> purchases;

		PurchasesResult(List<Purchase> purchases) {
			this.purchases = purchases;
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
