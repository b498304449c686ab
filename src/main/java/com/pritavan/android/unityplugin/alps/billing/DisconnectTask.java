/*
 * Main-thread task that calls Billing.disconnect.
 */
package com.pritavan.android.unityplugin.alps.billing;

final class DisconnectTask implements Runnable
{
    @Override
    public void run() {
        Billing.disconnect();
    }
}
