package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing 1.x product details (see BillingClient). The stand-in store has no
 * listing, so title, description and price are empty.
 */
public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return "";
	}

	public String getDescription() {
		return "";
	}

	public String getPrice() {
		return "";
	}
}
