/*
 * Main-thread task that forwards one SKU to Billing.consume.
 */
package com.pritavan.android.unityplugin.alps.billing;

final class ConsumeTask implements Runnable
{
    final String sku;
    
    ConsumeTask(final String sku) {
        this.sku = sku;
    }
    
    @Override
    public void run() {
        Billing.consume(this.sku);
    }
}
