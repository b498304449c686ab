/*
 * Final background step of connecting. It stores an ItemData for each returned SKU detail,
 * attaches any owned in-app purchases, then marks Billing connected and notifies the callback on
 * the main thread.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

class ProcessSkuDetailsRunnable implements Runnable
{
    final SkuDetailsListener parent;
    final List skuDetailsList;

    ProcessSkuDetailsRunnable(final SkuDetailsListener parent, final List skuDetailsList) {
        this.parent = parent;
        this.skuDetailsList = skuDetailsList;
    }

    @Override
    public void run() {
        final Iterator<SkuDetails> iterator = skuDetailsList.iterator();
        while (iterator.hasNext()) {
            final SkuDetails skuDetails = iterator.next();
            // A SKU that appears twice overwrites the earlier entry with a fresh ItemData.
            Billing.itemDataBySku.put(skuDetails.getSku(), new ItemData(skuDetails));
        }

        // queryPurchases returns the locally cached owned purchases synchronously, which is why it
        // runs here on the AsyncTask thread.
        final List<Purchase> purchases = Billing.client.queryPurchases("inapp").getPurchasesList();
        final Iterator<Purchase> iterator2 = purchases.iterator();
        while (iterator2.hasNext()) {
            final Purchase purchase = iterator2.next();
            final ItemData itemData = (ItemData) Billing.itemDataBySku.get(purchase.getSku());

            // Purchases whose SKU was not in the detail list are skipped.
            if (itemData != null) {
                itemData.purchaseTime = purchase.getPurchaseTime();
                itemData.purchaseToken = purchase.getPurchaseToken();
            }
        }

        // Set only after the map is complete, so the main-thread calls gated on connected never
        // see a half-filled map.
        Billing.connected = true;
        Billing.mainHandler.post(new OnConnectedRunnable(this));
    }
}
