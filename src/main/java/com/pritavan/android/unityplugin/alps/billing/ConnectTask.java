/*
 * Runs on the main-looper handler. It decodes the single string given to iapConnect into the SKU
 * list and starts Billing.connect with the context that iapConnect saved.
 */
package com.pritavan.android.unityplugin.alps.billing;

import com.pritavan.android.unityplugin.alps.util.StringUtil;

final class ConnectTask implements Runnable
{
    final String sku;
    
    ConnectTask(final String sku) {
        this.sku = sku;
    }
    
    @Override
    public void run() {
        Billing.connect(AlpsBillingInterface.context, StringUtil.decode(this.sku));
    }
}
