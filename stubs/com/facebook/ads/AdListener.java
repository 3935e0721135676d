// Stand-in for the ad SDK's native ad listener.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    /** Loaded. */
    void c(Ad ad);

    /** Clicked. */
    void d(Ad ad);

    /** Impression logged. */
    void e(Ad ad);
}
