/*
 * Shows a Facebook Audience Network interstitial on demand. First a cancelable progress dialog
 * appears, then a new ad is created and loaded, and the listener closes the dialog and shows the
 * ad as soon as it has loaded. The dialog and the ad are static fields shared with the callbacks.
 * An error clears both, and dismissing the ad drops it and resets
 * AppSettings.facebookInterstitialActive to false. Each call replaces whatever ad and dialog an
 * earlier call left behind.
 */
package com.android.gallery;

import android.app.ProgressDialog;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialHelper {
    /**
     * Null whenever no ad is loading or showing, because the error and dismiss callbacks set it
     * back to null.
     */
    public static InterstitialAd facebookInterstitial;
    private static ProgressDialog loadingDialog = null;

    public static void showFacebookInterstitial(Context context){
        try {
            // The dialog is built from the caller's context, so it needs one that can show
            // windows, such as an activity. If showing it fails, the ad is still requested below.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("loading ads");
            loadingDialog.setCancelable(true);
            loadingDialog.setInverseBackgroundForced(false);
            loadingDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            facebookInterstitial = new InterstitialAd(context,
                    "YOUR_PLACEMENT_ID");
            facebookInterstitial.loadAd();
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        if (loadingDialog!=null){
                            loadingDialog.cancel();
                        }
                    } catch (Exception e) {

                    }
                    // Clearing both fields after an error lets the next call start over with a new
                    // dialog and a new ad.
                    loadingDialog = null;
                    facebookInterstitial = null;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Clears the shared flag that marks an interstitial as active, then drops the
                    // finished ad.
                    AppSettings.facebookInterstitialActive = false;
                    facebookInterstitial = null;
                }

                // the ad is shown as soon as it has loaded
                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        if (loadingDialog!=null){
                            loadingDialog.cancel();
                            loadingDialog = null;
                        }
                        // The null check covers the case where an error callback has already
                        // cleared the ad.
                        if (facebookInterstitial != null) {
                            facebookInterstitial.show();
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } catch (Exception exception) {
         
        }

    }
}
