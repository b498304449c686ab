// Stand-in for com.yhmob.android.gms.ads (the banner and interstitial ad SDK), which no registry serves.
package com.yhmob.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view. loadAd delivers onAdLoaded on the main thread; the banner has no content.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        InterstitialAd.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }
}
