/*
 * Per-SKU record pairing product details with the latest known purchase time and token.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.android.billingclient.api.SkuDetails;

class ItemData {
    /**
     * Both fields stay 0 and null until an owned purchase is found, and a successful consume
     * resets them to these values.
     */
    long purchaseTime;
    String purchaseToken;
    SkuDetails skuDetails;

    ItemData(final SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
