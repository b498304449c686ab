package com.android.billingclient.api;

/** Stand-in for the Play Billing 1.x purchase flow parameters (see BillingClient). */
public class BillingFlowParams {
	private SkuDetails skuDetails;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			params.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
