// Stand-in for the ad SDK's interstitial: never loads an ad and reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Loads: reports no fill to the listener on the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this, AdError.noFill());
            }
        });
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows: there is never a loaded ad, so nothing is shown. */
    public boolean b() {
        return false;
    }
}
