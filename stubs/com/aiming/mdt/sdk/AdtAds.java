// Stand-in for the ad network SDK's entry point: initialising contacts nothing and reports nothing.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.util.Log;

public final class AdtAds {
    private AdtAds() {
    }

    public static void init(Context context, String appKey, Callback callback) {
        Log.d("AdtAds", "ads are not served in this build");
    }
}
