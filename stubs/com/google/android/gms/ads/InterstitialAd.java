// Stand-in for the mobile ads SDK's interstitial: never loads an ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id; unused, as nothing is requested. */
    public void a(String adUnitId) {
    }

    /** Loads: reports no fill to the listener on the main thread. */
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(AdRequest.ERROR_NO_FILL);
            }
        });
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Is an ad loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows: there is never a loaded ad, so nothing is shown. */
    public void b() {
    }
}
