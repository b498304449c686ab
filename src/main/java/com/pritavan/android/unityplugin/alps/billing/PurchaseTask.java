/*
 * Main-thread task that starts the purchase flow for one SKU using the plugin's current context.
 */
package com.pritavan.android.unityplugin.alps.billing;

import android.app.Activity;

import com.pritavan.android.unityplugin.alps.AlpsInterface;

final class PurchaseTask implements Runnable
{
    final String sku;
    
    PurchaseTask(final String sku) {
        this.sku = sku;
    }
    
    @Override
    public void run() {
        // The cast requires that context to be an Activity. iapPurchase posts this task only in
        // the activity or preferences state.
        Billing.purchase((Activity)AlpsInterface.getContext(), this.sku);
    }
}
