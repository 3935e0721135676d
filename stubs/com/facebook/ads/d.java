// Stand-in for the ad SDK's ad listener; the app overrides it in either the short (a_2, c) or the full (Ad, AdError) names.
package com.facebook.ads;

public abstract class d {
    /** Failed to load. */
    public void a(a_2 ad, c error) {
    }

    /** Loaded. */
    public void c(a_2 ad) {
    }

    /** Clicked. */
    public void d(a_2 ad) {
    }

    /** Impression logged. */
    public void e(a_2 ad) {
    }

    public void a(Ad ad, AdError error) {
        a((a_2) ad, (c) error);
    }

    public void c(Ad ad) {
        c((a_2) ad);
    }

    public void d(Ad ad) {
        d((a_2) ad);
    }

    public void e(Ad ad) {
        e((a_2) ad);
    }
}
