// Stand-in for the ad SDK's native ad: never loads, reports no fill, and has no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    /** An ad image; no ad loads, so none is ever made. */
    public static final class Image {
        private Image() {
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill to the listener on the main thread. */
    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }

    /** None are ever registered. */
    public void unregisterView() {
    }

    /** Null while no ad is loaded. */
    public Image getAdIcon() {
        return null;
    }

    /** Null while no ad is loaded. */
    public String getAdTitle() {
        return null;
    }

    /** Null while no ad is loaded. */
    public String getAdBody() {
        return null;
    }

    /** Null while no ad is loaded. */
    public String getAdCallToAction() {
        return null;
    }

    /** Null while no ad is loaded. */
    public String getAdSocialContext() {
        return null;
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
    }

    /** Fetches nothing: an image only comes with a loaded ad. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }
}
