// Stand-in for the ad SDK's native ad: never loads, reports no fill, and has no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends n implements Ad {
    private AdListener adListener;
    private d listener;

    /** An ad image; no ad loads, so none is ever made. */
    public static final class Image {
        private Image() {
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads: reports no fill to the listeners on the main thread. */
    public void c() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.noFill());
            }
            if (listener != null) {
                listener.a(this, AdError.noFill());
            }
        });
    }

    /** Unregisters the views; none are ever registered. */
    public void u() {
    }

    /** Icon; null while no ad is loaded. */
    public Image e() {
        return null;
    }

    /** Title; null while no ad is loaded. */
    public String g() {
        return null;
    }

    /** Body; null while no ad is loaded. */
    public String h() {
        return null;
    }

    /** Call to action; null while no ad is loaded. */
    public String i() {
        return null;
    }

    /** Social context; null while no ad is loaded. */
    public String j() {
        return null;
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
    }

    public void a(View container, List<View> clickableViews) {
    }

    /** Fetches nothing: an image only comes with a loaded ad. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public static void a(Image image, ImageView view) {
    }
}
