/*
 * Loads and shows an AdMob interstitial held in one static field shared by the whole app.
 * loadInterstitial must run first: it creates the ad with the full_id unit from resources and
 * requests it. On every close it clears AppSettings.admobInterstitialActive and requests the next
 * ad, so the field keeps holding a fresh one. showInterstitial shows the ad only after it has
 * loaded. The class's own AdListener overrides do nothing.
 */
package com.android.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quick.gallery.phonephoto.R;

public class InterstitialAds extends AdListener {

    public static  InterstitialAd interstitialAd;

    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Counts as online only when an active network exists and is connected; a network that is
        // still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode) {
            default:
                return;
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }


    public static void showInterstitial(Context mContext) {
        try {
            // Before loadInterstitial has run, or while the ad is still loading, this call does
            // nothing, and no show is queued for later.
            if (interstitialAd !=null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception exception) {
        }
    }

    public static void loadInterstitial(Context mContext) {

        try {
            // Each call replaces the shared ad, so an ad loaded by an earlier call is dropped.
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(mContext.getResources().getString(
                    R.string.full_id));
            AdRequest ad = new AdRequest.Builder().build();
            interstitialAd.loadAd(ad);
            interstitialAd.setAdListener(new AdListener() {

                // reload the next interstitial once this one is closed
                @Override
                public void onAdClosed() {
                    AppSettings.admobInterstitialActive = false;
                    interstitialAd.loadAd(new AdRequest.Builder()
                            .build());
                }

            });
        } catch (Exception exception) {

        }
    }
}
