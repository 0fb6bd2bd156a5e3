/*
 * Loads and shows Google Mobile Ads for an activity. loadAd creates an interstitial and starts
 * loading it, then finds a banner AdView in the activity's layout and loads that too. Each time
 * the interstitial is closed it reloads with the same request, so one is ready for the next
 * showInterstitial call. onPause, onResume and onDestroy pass through to the banner only once
 * loadAd has set it.
 */
package com.norlara;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobLoader {
	private InterstitialAd mInterstitial;
	private AdView mAdView;
	
	/**
	 * The context is cast to Activity to find ad_view_id, so it must be an activity whose current
	 * layout holds that view; returning this lets creation and loading be chained.
	 */
	public AdmobLoader loadAd(Context context, int ad_view_id) {
		mInterstitial = new InterstitialAd(context);
		// Define the ad unit ID
		mInterstitial.setAdUnitId(context.getString(R.string.interstitial_banner_id));
		
		// Build an ad request.  
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		final AdRequest adRequest = adRequestBuilder.build();

		mInterstitial.setAdListener(new AdListener() {
	    	@Override
			public void onAdClosed() {
	    		// Reloading on close queues the next ad, since a shown interstitial cannot be
	    		// shown again.
	    		mInterstitial.loadAd(adRequest);
			}
	    	@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
	    	@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
	    });
	    // Load the interstitial with the request.  
	    mInterstitial.loadAd(adRequest);  
	    
	    mAdView = (AdView) ((Activity) context).findViewById(ad_view_id);
		
	    AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
	    mAdView.loadAd(adRequestBannerBuilder.build());
	    
	    return this;
	}
	
	protected void onDestroy() {
        if (mAdView != null) {
          mAdView.destroy();
        }
    }

    public void onResume() {
        if (mAdView != null) {
          mAdView.resume();
        }
    }

    public void onPause() {
        if (mAdView != null) {
          mAdView.pause();
        }
    }
	
	/**
	 * The Handler is bound to the calling thread's looper, so call this from the UI thread; the
	 * show runs after delay milliseconds.
	 */
	public void showInterstitialDelayed(int delay) {		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInterstitial();
			}
		}, delay);
	}
	
    /**
     * When the ad is not loaded yet, nothing is shown this time; a fresh request is sent instead,
     * so a later call can succeed.
     */
    public void showInterstitial() {
        if (mInterstitial != null && mInterstitial.isLoaded()) {
        	mInterstitial.show();
        } else {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = adRequestBuilder.build();
			mInterstitial.loadAd(adRequest);
		}
    }
}
