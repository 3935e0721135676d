// Stand-in for the crash-reporting framework: starts its kits locally and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static boolean initialized;

    private Fabric() {
    }

    /**
     * Each call reattaches kits; the real Fabric initializes only once.
     */
    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onAttach(context);
        }
        initialized = true;
    }

    /** Whether with() has been called. */
    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
