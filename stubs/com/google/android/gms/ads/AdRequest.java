// Stand-in for the mobile ads SDK's ad request: carries nothing, as nothing is requested.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code reported by every load: no ad to show. */
    static final int ERROR_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
