/*
 * Receives purchase results from the billing flow and converts each listed purchase into a success
 * or failure callback.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.pritavan.android.unityplugin.alps.util.StringUtil;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

final class PurchasesUpdatedHandler implements PurchasesUpdatedListener
{
    @Override
    public void onPurchasesUpdated(final int n, final List list) {
        System.out.println("iap onPurchasesUpdated " + n + " , " + list);
        if (list != null) {
            for (final Purchase purchase : (List<Purchase>) list) {
                final ItemData itemData = (ItemData) Billing.itemDataBySku.get(purchase.getSku());
                // Code 0 stores the new time and token before reporting. For example, code 7
                // (already owned) keeps the stored values, and code 1 reports failure.
                if (n == 0) {
                    itemData.purchaseTime = purchase.getPurchaseTime();
                    itemData.purchaseToken = purchase.getPurchaseToken();
                }
                if (n != 0 && n != 7) {
                    AlpsBillingInterface.getAlpsIAPCallback().onIAPPurchaseFailure(itemData.skuDetails.getSku(), n);
                }
                else {
                    // Goes through getSkuData, so the callback receives the fields just stored,
                    // after they are encoded and decoded back into six strings.
                    final String[] decode = StringUtil.decode(Billing.getSkuData(itemData.skuDetails.getSku()));
                    AlpsBillingInterface.getAlpsIAPCallback().onIAPPurchaseSuccess(decode[0], decode[1], decode[2], decode[3], Long.parseLong(decode[4]), decode[5], n);
                }
            }
        }
    }
}
