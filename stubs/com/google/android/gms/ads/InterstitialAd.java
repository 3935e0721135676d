// Stand-in for the mobile ads SDK's interstitial: never loads an ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Unused, as nothing is requested. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Reports no fill to the listener on the main thread. */
    public void loadAd(AdRequest request) {
        // Runs even when no ad unit id was set, whereas the real interstitial throws
        // IllegalStateException in that case.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Never. */
    public boolean isLoaded() {
        return false;
    }

    /** There is never a loaded ad, so nothing is shown. */
    public void show() {
    }
}
