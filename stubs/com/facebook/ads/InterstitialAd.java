// Stand-in for the Facebook ads SDK's interstitial ad: it never loads and never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    /** Shows the loaded ad, if any: there is none, so this says false. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
