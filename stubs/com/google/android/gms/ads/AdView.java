// Stand-in for AdMob's banner AdView: no ad network is here, so a loaded banner is a plain grey bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * The real destroy releases the ad; here it only clears the grey.
     */
    public void destroy() {
        setBackground(null);
    }
}
