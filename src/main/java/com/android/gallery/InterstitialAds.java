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

        return networkInfo != null && networkInfo.isConnected();
    }
    @Override
    public void a(int errorCode) {
        switch (errorCode) {
            default:
                return;
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    @Override
    public void b() {
    }

    @Override
    public void a() {
    }


    public static void showInterstitial(Context mContext) {
        try {
            if (interstitialAd !=null && interstitialAd.a()) {
                interstitialAd.b();
            }
        } catch (Exception exception) {
        }
    }

    public static void loadInterstitial(Context mContext) {

        try {
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.a(mContext.getResources().getString(
                    R.string.full_id));
            AdRequest ad = new AdRequest.Builder().a();
            interstitialAd.a(ad);
            interstitialAd.a(new AdListener() {

                // reload the next interstitial once this one is closed
                @Override
                public void c() {
                    AppSettings.admobInterstitialActive = false;
                    interstitialAd.a(new AdRequest.Builder()
                            .a());
                }

            });
        } catch (Exception exception) {

        }
    }
}
