// Stand-in for the ad SDK's error: the stand-ins only ever report "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static AdError noFill() {
        // Code 1 here, whereas the real ad SDK's no-fill error carries code 1001.
        return new AdError(1, "No fill: ads are not served in this build");
    }

    /** Reports no fill for the ad, on the main thread, to the listener it has by then. */
    static void postNoFill(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onError(ad, noFill());
            }
        });
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
