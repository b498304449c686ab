/*
 * Applies the purchase history from refresh to the stored items and then reports completion.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

final class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    public void onPurchaseHistoryResponse(int responseCode, List purchases) {
        // Any nonzero code or a null list results in no update and no onIAPRefreshComplete call.
        // The caller's refresh gets no answer.
        if (responseCode == 0 && purchases != null) {
            for (final Purchase purchase : (List<Purchase>) purchases) {
                final ItemData itemData = (ItemData) Billing.itemDataBySku.get(purchase.getSku());
                if (itemData != null) {
                    itemData.purchaseTime = purchase.getPurchaseTime();
                    itemData.purchaseToken = purchase.getPurchaseToken();
                }
            }
            AlpsBillingInterface.getAlpsIAPCallback().onIAPRefreshComplete(responseCode);
        }
    }
}
