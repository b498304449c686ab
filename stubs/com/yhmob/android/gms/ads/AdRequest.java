// Stand-in for com.yhmob.android.gms.ads (the banner and interstitial ad SDK), which no registry serves.
package com.yhmob.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
