/*
 * Holds the shared Play Billing client, a per-SKU map of product details and purchase state, and a
 * connected flag, and turns plugin requests into BillingClient calls. connect only starts a chain
 * of listeners and runnables that fills itemDataBySku and then sets connected. Until that happens,
 * consume and purchase report failure and getSkuData returns null. Results go back through the
 * AlpsIAPCallback from AlpsBillingInterface.
 */
package com.pritavan.android.unityplugin.alps.billing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pritavan.android.unityplugin.alps.util.StringUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import java.util.HashMap;
import java.util.Map;

public class Billing
{
    static BillingClient client;
    static boolean connected;
    /**
     * Maps each SKU string to its ItemData. ProcessSkuDetailsRunnable fills it, and disconnect
     * clears it.
     */
    static Map itemDataBySku;
    static Handler mainHandler;
    
    static {
        Billing.itemDataBySku = new HashMap();
        Billing.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Only builds the client here. The connection starts on an AsyncTask thread in
     * ConnectRunnable, and connected turns true only after details and purchases are loaded.
     */
    public static void connect(final Context context, final String[] array) {
        Billing.client = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedHandler()).build();
        AsyncTask.execute(new ConnectRunnable(array));
    }
    
    public static void consume(final String s) {
        // Before the connect chain finishes, this reports failure with response code 6 (ERROR)
        // rather than throwing.
        if (!Billing.connected) {
            AlpsBillingInterface.getAlpsIAPCallback().onIAPConsumeFailure(s, 6);
            return;
        }
        final ItemData itemData = (ItemData) Billing.itemDataBySku.get(s);
        if (itemData != null) {
            Billing.client.consumeAsync(itemData.purchaseToken, new ConsumeListener(s, itemData));
            return;
        }
        throw new IllegalArgumentException("sku not found !:" + s);
    }
    
    /**
     * Does nothing if no client exists. Otherwise it resets all connection state, so a later
     * connect starts from an empty map.
     */
    public static void disconnect() {
        if (Billing.client != null) {
            Billing.client.endConnection();
            Billing.client = null;
            Billing.connected = false;
            Billing.itemDataBySku.clear();
        }
    }
    
    public static String getSkuData(final String s) {
        if (Billing.connected) {
            final ItemData itemData = (ItemData) Billing.itemDataBySku.get(s);
            if (itemData != null) {
                return StringUtil.encode(itemData.skuDetails.getSku(), itemData.skuDetails.getTitle(), itemData.skuDetails.getDescription(), itemData.skuDetails.getPrice(), String.valueOf(itemData.purchaseTime), itemData.purchaseToken);
            }
            throw new IllegalArgumentException("sku not found !: " + s);
        }
        // Returns null while not connected, whereas an unknown SKU while connected throws.
        return null;
    }
    
    public static void purchase(final Activity activity, final String s) {
        if (activity != null && Billing.connected) {
            final ItemData itemData = (ItemData) Billing.itemDataBySku.get(s);
            if (itemData != null) {
                final int launchBillingFlow = Billing.client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(itemData.skuDetails).build());
                System.out.println("iap <purchase> " + launchBillingFlow);
                // Code 0 means the flow was launched, and its outcome arrives later in
                // PurchasesUpdatedHandler.
                if (launchBillingFlow != 0) {
                    // An item that is already owned is reported as a successful purchase
                    if (launchBillingFlow == 7) {
                        final String[] decode = StringUtil.decode(getSkuData(s));
                        AlpsBillingInterface.getAlpsIAPCallback().onIAPPurchaseSuccess(decode[0], decode[1], decode[2], decode[3], Long.parseLong(decode[4]), decode[5], launchBillingFlow);
                    }
                    else {
                        AlpsBillingInterface.getAlpsIAPCallback().onIAPPurchaseFailure(s, launchBillingFlow);
                    }
                }
                return;
            }
            throw new IllegalArgumentException("sku not found: " + s);
        }
        // With no Activity or no connection, this reports failure with code 6 without contacting
        // the client.
        AlpsBillingInterface.getAlpsIAPCallback().onIAPPurchaseFailure(s, 6);
    }
    
    public static void refresh() {
        // Needs the client built by connect. Results arrive in PurchaseHistoryListener.
        Billing.client.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryListener());
    }
}
