/*
 * Issues the asynchronous SKU details query for the in-app SKUs passed to connect.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;

class QuerySkuDetailsRunnable implements Runnable
{
    final BillingStateListener parent;

    QuerySkuDetailsRunnable(final BillingStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The SKU array comes from ConnectRunnable through BillingStateListener. Replies go to
        // SkuDetailsListener.
        Billing.client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(this.parent.parent.skus)).setType("inapp").build(), new SkuDetailsListener(this));
    }
}
