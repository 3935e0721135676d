// Stand-in for the ad SDK's interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener {
    /** Displayed. */
    void a(Ad ad);

    /** Failed to load. */
    void a(Ad ad, AdError error);

    /** Dismissed. */
    void b(Ad ad);

    /** Loaded. */
    void c(Ad ad);

    /** Clicked. */
    void d(Ad ad);

    /** Impression logged. */
    void e(Ad ad);
}
