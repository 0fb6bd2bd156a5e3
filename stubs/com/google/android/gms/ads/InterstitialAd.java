// Stand-in for AdMob's InterstitialAd: no ad network is here, so loading makes an ad ready at once
// and showing uses it up and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mListener = new AdListener();
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the real class requires an ad unit id before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        mListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mListener.onAdClosed();
        }
    }
}
