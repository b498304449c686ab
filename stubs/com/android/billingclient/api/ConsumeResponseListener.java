package com.android.billingclient.api;

/** Stand-in for the Play Billing 1.x listener of the same name (see BillingClient). */
public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
