/*
 * Fallback callback whose every method ignores its event. Billing results are dropped until
 * AlpsBillingInterface.setAlpsIAPCallback installs a real receiver.
 */
package com.pritavan.android.unityplugin.alps.billing;

final class DefaultAlpsIAPCallback implements AlpsBillingInterface.AlpsIAPCallback
{
    @Override
    public void onIAPConnected() {
    }
    
    @Override
    public void onIAPConsumeFailure(final String sku, final int responseCode) {
    }
    
    @Override
    public void onIAPConsumeSuccess(final String sku, final int responseCode) {
    }
    
    @Override
    public void onIAPDisconnected() {
    }
    
    @Override
    public void onIAPPurchaseFailure(final String sku, final int responseCode) {
    }
    
    @Override
    public void onIAPPurchaseSuccess(final String sku, final String title, final String description, final String price, final long purchaseTime, final String purchaseToken, final int responseCode) {
    }
    
    @Override
    public void onIAPRefreshComplete(final int responseCode) {
    }
}
