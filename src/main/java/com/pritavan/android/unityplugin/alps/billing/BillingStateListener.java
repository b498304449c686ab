/*
 * Reacts to the billing service connection. Setup code 0 moves on to querying SKU details, and a
 * service disconnect is forwarded as onIAPDisconnected.
 */
package com.pritavan.android.unityplugin.alps.billing;

import android.os.AsyncTask;

import com.android.billingclient.api.BillingClientStateListener;

class BillingStateListener implements BillingClientStateListener
{
    final ConnectRunnable parent;

    BillingStateListener(final ConnectRunnable parent) {
        this.parent = parent;
    }

    public void onBillingServiceDisconnected() {
        AlpsBillingInterface.getAlpsIAPCallback().onIAPDisconnected();
    }

    public void onBillingSetupFinished(final int n) {
        // Any other setup code ends the chain silently, so connected stays false and
        // onIAPConnected never fires.
        if (n == 0) {
            AsyncTask.execute(new QuerySkuDetailsRunnable(this));
        }
    }
}
