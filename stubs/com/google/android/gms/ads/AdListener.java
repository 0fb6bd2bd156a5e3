// Stand-in for AdMob's AdListener: every callback does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
