// Stand-in for the ad SDK's banner size; the stand-in banner shows nothing, so a size carries no data.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
