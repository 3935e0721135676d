// Stand-in for the ad SDK's banner view: an empty view that never loads an ad and reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill to the listener on the main thread. */
    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }

    /** No more reports. */
    public void destroy() {
        listener = null;
    }
}
