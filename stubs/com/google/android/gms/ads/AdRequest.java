// Stand-in for the mobile ads SDK's ad request: carries nothing, as nothing is requested.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code reported by every load: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
