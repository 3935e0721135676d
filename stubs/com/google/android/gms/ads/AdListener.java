// Stand-in for the mobile ads SDK's ad listener: every event is an empty method to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Closed. */
    public void c() {
    }

    /** Failed to load, with an error code. */
    public void a(int errorCode) {
    }

    /** Left the application. */
    public void d() {
    }

    /** Opened. */
    public void b() {
    }

    /** Loaded. */
    public void a() {
    }
}
