/*
 * Hands the returned SKU details to a background ProcessSkuDetailsRunnable.
 */
package com.pritavan.android.unityplugin.alps.billing;

import android.os.AsyncTask;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener
{
    final QuerySkuDetailsRunnable parent;

    SkuDetailsListener(final QuerySkuDetailsRunnable parent) {
        this.parent = parent;
    }

    public void onSkuDetailsResponse(final int n, final List list) {
        // The response code is not checked, and only a null list stops here. In that case
        // connected stays false and no callback follows.
        if (list == null) {
            return;
        }
        AsyncTask.execute(new ProcessSkuDetailsRunnable(this, list));
    }
}
