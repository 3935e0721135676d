// Stand-in for the ad SDK's error: the stand-ins only ever report "no fill".
package com.facebook.ads;

public class AdError extends c {
    AdError(int code, String message) {
        super(code, message);
    }

    static AdError noFill() {
        return new AdError(1, "No fill: ads are not served in this build");
    }
}
