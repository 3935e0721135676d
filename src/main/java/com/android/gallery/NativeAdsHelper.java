/*
 * Requests one AdMob native ad and places it in the R.id.fl_adplaceholder frame of the calling
 * activity. The activity type picks the format: SettingsActivity gets an app-install ad when
 * isAppInstall is true, MainActivity gets a content ad when isContentAds is true, and any other
 * activity registers no format. When an ad arrives, its listener inflates the matching layout, the
 * populate method fills each registered view from the ad's assets, and the frame's old views are
 * replaced. Video starts muted, load failures are ignored and each step swallows its exceptions,
 * so a failure leaves the frame as it was.
 */
package com.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.album.activities.MainActivity;
import com.android.album.activities.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quick.gallery.phonephoto.R;

import java.util.List;

public class NativeAdsHelper {
    /**
     * The body is empty, so calling this has no effect.
     */
    public static void initNativeAds(Context context) {
    }

    public static void loadNativeAds(boolean isAppInstall, boolean isContentAds, final Activity activity) {
        // With both flags false, no request is made at all.
        if (isAppInstall || isContentAds) {
            try {
                AdLoader.Builder adLoaderbuilder = new AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                // app install ads go to the settings screen, content ads to the main screen
                if (activity instanceof SettingsActivity) {
                    // For SettingsActivity only isAppInstall matters and isContentAds is ignored;
                    // for MainActivity it is the other way round.
                    if (isAppInstall) {
                        adLoaderbuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                // The frame is looked up when the ad arrives, not when it is
                                // requested, so the activity's layout must still contain it at
                                // that point.
                                FrameLayout frameLayout =
                                        (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
                                // Inflating with a null parent drops the root's layout parameters,
                                // so the frame's default parameters apply when the view is added.
                                NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                                        .inflate(R.layout.ad_app_install, null);
                                populateAppInstallAd(nativeAppInstallAd, adView);
                                // Old views are removed first, so a later load replaces the
                                // earlier ad instead of stacking a second one beside it.
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        });
                    }

                } else if (activity instanceof MainActivity) {
                    if (isContentAds) {
                        adLoaderbuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                FrameLayout frameLayout =
                                        (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
                                NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                                        .inflate(R.layout.ad_content, null);
                                populateContentAd(nativeContentAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);

                            }
                        });
                    }
                }


                // These options apply to whichever format was registered above, and they make any
                // video asset start without sound.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions.Builder nativeoptionbuilder = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions);
                NativeAdOptions nativeOptions = nativeoptionbuilder.build();
                adLoaderbuilder.withNativeAdOptions(nativeOptions);

                // The failure callback is empty, so the placeholder keeps whatever it showed
                // before.
                AdLoader adloader = adLoaderbuilder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                }).build();
                adloader.loadAd(new AdRequest.Builder()
                        .build());
            } catch (Exception ignored) {
            }
        }

    }

    private static void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        try {
            // The video controller is read first because hasVideoContent below decides whether the
            // media view or the image view is shown.
            VideoController vc = nativeAppInstallAd.getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // Each asset view is registered with the ad view before setNativeAd, which runs last,
            // so the SDK knows which view belongs to which asset.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

            // Both the media view and the image view are in the layout, and exactly one of them is
            // made visible below.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
            ImageView adImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

            // video ads use the media view, the rest show their first image
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
                adImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(adImageView);
                adImageView.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);

                // Without video only the first image is shown, and an empty image list leaves the
                // image view blank.
                List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                if (images.size() > 0) {
                    adImageView.setImageDrawable(images.get(0).getDrawable());
                }

            }

            // Price, store and rating are optional. A null value hides its view with INVISIBLE,
            // which keeps the view's space so the layout does not shift.
            if (nativeAppInstallAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
            }

            if (nativeAppInstallAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
            }

            // A rating of 4.5 reaches the RatingBar as 4.5f through floatValue.
            if (nativeAppInstallAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAppInstallAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Binding the ad after every view has been filled ties those registered views to it
            // for clicks and impressions.
            adView.setNativeAd(nativeAppInstallAd);

        } catch (Exception ignored) {
        }
    }

    private static void populateContentAd(NativeContentAd nativeAd,
                                          NativeContentAdView adView) {
        try {
            // Content ads have no video branch: the image view is always registered and gets the
            // first image, if there is one.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            List<NativeAd.Image> images = nativeAd.getImages();

            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

            // The logo is the only optional asset here. Headline, body, call to action and
            // advertiser are set regardless, and a null text simply shows as empty.
            NativeAd.Image logoImage = nativeAd.getLogo();

            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }

            // The ad is bound last, after every asset view has been registered and filled.
            adView.setNativeAd(nativeAd);
        } catch (Exception ignored) {
        }
    }
}
