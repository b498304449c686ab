/*
 * Static entry point for in-app billing calls. Each request except iapGetSkuData and the callback
 * accessors is wrapped in a Runnable and posted to a main-looper Handler, which then calls into
 * Billing. iapConnect must run first, because it stores the application context and creates the
 * handler that every other post uses. Results return asynchronously through the AlpsIAPCallback
 * held here, which is a do-nothing default until setAlpsIAPCallback replaces it.
 */
package com.pritavan.android.unityplugin.alps.billing;

import android.content.Context;
import android.os.Handler;

import com.pritavan.android.unityplugin.alps.AlpsInterface;

public class AlpsBillingInterface
{
    /**
     * Read later by ConnectTask when it builds the billing client.
     */
    static Context context;
    private static Handler handler;
    private static AlpsIAPCallback iapCallback;
    
    static {
        AlpsBillingInterface.iapCallback = new DefaultAlpsIAPCallback();
    }
    
    public static AlpsIAPCallback getAlpsIAPCallback() {
        return AlpsBillingInterface.iapCallback;
    }
    
    public static void iapConnect(final String s) {
        AlpsBillingInterface.context = AlpsInterface.getApplicationContext();
        // Rebuilt on every connect call, but always bound to the main looper.
        AlpsBillingInterface.handler = new Handler(AlpsBillingInterface.context.getMainLooper());
        AlpsBillingInterface.handler.post(new ConnectTask(s));
    }
    
    public static void iapConsume(final String s) {
        AlpsBillingInterface.handler.post(new ConsumeTask(s));
    }
    
    public static void iapDisconnect() {
        AlpsBillingInterface.handler.post(new DisconnectTask());
    }
    
    public static String iapGetSkuData(final String s) {
        return Billing.getSkuData(s);
    }
    
    public static void iapPurchase(final String s) {
        final String state = AlpsInterface.getState();
        // Checked on the caller's thread before posting, so a wrong state throws to the caller
        // instead of failing inside the task.
        if (!"activity".equals(state) && !"preferences".equals(state)) {
            throw new RuntimeException("Purchase can be triggered only while inside an Activity.");
        }
        AlpsBillingInterface.handler.post(new PurchaseTask(s));
    }
    
    public static void iapRefresh() {
        AlpsBillingInterface.handler.post(new RefreshTask());
    }
    
    public static void setAlpsIAPCallback(final AlpsIAPCallback iapCallback) {
        AlpsBillingInterface.iapCallback = iapCallback;
    }

    public interface AlpsIAPCallback
    {
        void onIAPConnected();
        
        void onIAPConsumeFailure(String sku, int responseCode);
        
        void onIAPConsumeSuccess(String sku, int responseCode);
        
        void onIAPDisconnected();
        
        void onIAPPurchaseFailure(String sku, int responseCode);
        
        void onIAPPurchaseSuccess(String sku, String title, String description, String price, long purchaseTime, String purchaseToken, int responseCode);
        
        void onIAPRefreshComplete(int responseCode);
    }
}
