/*
 * Handles the result of consuming one SKU's purchase, reporting success or failure with the
 * response code. On success it also clears the stored purchase state.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.android.billingclient.api.ConsumeResponseListener;

final class ConsumeListener implements ConsumeResponseListener {
    final String sku;
    final ItemData itemData;

    ConsumeListener(final String sku, final ItemData itemData) {
        this.sku = sku;
        this.itemData = itemData;
    }

    public void onConsumeResponse(final int responseCode, final String s) {
        final AlpsBillingInterface.AlpsIAPCallback alpsIAPCallback = AlpsBillingInterface.getAlpsIAPCallback();
        String sku = this.sku;
        // On code 0 the token and time are cleared, so getSkuData then encodes a null token and
        // time 0 until the item is bought or refreshed again.
        if (responseCode == 0) {
            alpsIAPCallback.onIAPConsumeSuccess(sku, responseCode);
            final ItemData itemData = this.itemData;
            itemData.purchaseToken = null;
            itemData.purchaseTime = 0L;
        } else {
            alpsIAPCallback.onIAPConsumeFailure(sku, responseCode);
        }
    }
}
