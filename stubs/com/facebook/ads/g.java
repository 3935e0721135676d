// Stand-in for the ad SDK's banner view: an empty view that never loads an ad and reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class g extends FrameLayout implements Ad {
    private d listener;

    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void setAdListener(d listener) {
        this.listener = listener;
    }

    /** Loads: reports no fill to the listener on the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this, AdError.noFill());
            }
        });
    }

    /** Destroys: no more reports. */
    public void b() {
        listener = null;
    }
}
