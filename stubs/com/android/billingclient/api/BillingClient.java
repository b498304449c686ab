package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing 1.x client (not served by any registry reached here). It answers as a
 * store where nothing is bought: the products asked for are known but carry no listing, nothing is
 * owned, a purchase flow cannot take payment and consuming finds nothing owned. Listeners are called
 * on the main thread.
 */
public class BillingClient {

	public interface BillingResponse {
		int OK = 0;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_NOT_OWNED = 8;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BillingClientStateListener stateListener;

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			return this;
		}

		public BillingClient build() {
			return new BillingClient();
		}
	}

	public void startConnection(final BillingClientStateListener listener) {
		stateListener = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(BillingResponse.OK);
			}
		});
	}

	/** Tells the state listener that the service is gone. */
	public void endConnection() {
		final BillingClientStateListener listener = stateListener;
		stateListener = null;
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onBillingServiceDisconnected();
				}
			});
		}
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku));
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetailsResponse(BillingResponse.OK, details);
			}
		});
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>());
	}

	public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>());
			}
		});
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		return BillingResponse.BILLING_UNAVAILABLE;
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
			}
		});
	}
}
