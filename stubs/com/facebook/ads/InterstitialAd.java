// Stand-in for the ad SDK's interstitial: never loads an ad and reports no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Reports no fill to the listener on the main thread. */
    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** There is never a loaded ad, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
