// Stand-in for the ad SDK's banner size; the stand-in banner shows nothing, so a size carries no data.
package com.facebook.ads;

public final class f {
    /** The standard banner. */
    public static final f c = new f();

    private f() {
    }
}
