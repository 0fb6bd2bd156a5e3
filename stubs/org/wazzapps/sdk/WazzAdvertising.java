// Stand-in for the Wazz ads SDK (not served here): loading makes one ad ready, showing uses it up.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {
    private boolean mReady;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd() {
        mReady = true;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
    }
}
