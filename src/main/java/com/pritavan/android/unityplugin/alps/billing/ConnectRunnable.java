/*
 * Starts the client connection off the main thread and carries the SKU array, which
 * QuerySkuDetailsRunnable later reads through parent.parent.skus.
 */
package com.pritavan.android.unityplugin.alps.billing;

final class ConnectRunnable implements Runnable
{
    final String[] skus;

    ConnectRunnable(final String[] skus) {
        this.skus = skus;
    }

    @Override
    public void run() {
        Billing.client.startConnection(new BillingStateListener(this));
    }
}
