/*
 * Posted to the main looper as the final step of connecting, so onIAPConnected is delivered on the
 * main thread after connected is set.
 */
package com.pritavan.android.unityplugin.alps.billing;

class OnConnectedRunnable implements Runnable
{
    final ProcessSkuDetailsRunnable parent;

    OnConnectedRunnable(final ProcessSkuDetailsRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AlpsBillingInterface.getAlpsIAPCallback().onIAPConnected();
    }
}
