/*
 * Main-thread task that calls Billing.refresh.
 */
package com.pritavan.android.unityplugin.alps.billing;

final class RefreshTask implements Runnable
{
    @Override
    public void run() {
        Billing.refresh();
    }
}
