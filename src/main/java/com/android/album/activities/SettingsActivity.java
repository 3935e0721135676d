/*
 * Builds the settings screen: a toggle for the app lock, entries to change the PIN, pick a theme
 * colour, choose the grid column count and open the store page, plus a native ad area. onCreate
 * colours the toolbar and status bar from the shared AppSettings.themeColor, sets up the ad area,
 * then wires each entry to its handler. Lock state lives in the lock PreferenceHelper under
 * ON_OFF_KEY; onResume copies it onto the switch, which feeds back through createLockListener into
 * applyLockState. Grid and theme choices are written straight to storage as soon as they are
 * picked.
 */
package com.android.album.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.album.lock.PinLockActivity;
import com.android.album.lock.PreferenceHelper;
import com.android.album.lock.SecurityActivity;
import com.android.gallery.AppSettings;
import com.android.gallery.InterstitialAds;
import com.android.gallery.NativeAdsHelper;
import com.android.gallery.colorpicker.ColorPickerDialog;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen whose handlers each persist their choice immediately, with no separate save
 * step.
 */
public class SettingsActivity extends AppCompatActivity {

    SwitchCompat lockSwitch;
    TextView pinText, moreText, gridText, themeText;
    ImageView settingImage;
    /**
     * Last lock flag read in onResume.
     */
    private boolean lockEnabled;
    Toolbar toolbar;
    private LinearLayout adContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.toolbar_icon);
        getSupportActionBar().setTitle("  " + getResources().getString(R.string.settings));
        toolbar.setBackgroundColor(AppSettings.themeColor);
        // Status bar colouring needs API 21 (Lollipop) or later, so older devices keep only the
        // toolbar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(AppSettings.themeColor);
        }


        settingImage = (ImageView) findViewById(R.id.iv_setting);
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // When online the placeholder image is hidden and the ad is requested; the static
        // AppSettings.adToggle flips on each visit, so the extra NativeAdsHelper load runs on
        // every other opening of this screen (true starts it and sets false, false only sets
        // true).
        if (InterstitialAds.isOnline(getApplicationContext())) {
            loadNativeAd();
            settingImage.setVisibility(View.GONE);
            if (AppSettings.adToggle) {
                NativeAdsHelper.initNativeAds(getApplicationContext());
                adContainer.setVisibility(View.VISIBLE);
                AppSettings.adToggle = false;
                NativeAdsHelper.loadNativeAds(true, true, this);
            } else {
                adContainer.setVisibility(View.VISIBLE);

                AppSettings.adToggle = true;
            }
        } else {
            // Offline, the container stays visible but no ad is loaded into it, and the
            // placeholder image is shown instead.
            adContainer.setVisibility(View.VISIBLE);
            settingImage.setVisibility(View.VISIBLE);
        }

        lockSwitch = (SwitchCompat) findViewById(R.id.sw_lock);
        lockSwitch.setOnCheckedChangeListener(createLockListener());
        pinText = (TextView) findViewById(R.id.tv_pin);
        moreText = (TextView) findViewById(R.id.tv_more);

        themeText = (TextView) findViewById(R.id.tv_theme);
        gridText = (TextView) findViewById(R.id.tv_grid);
        // Changing the PIN only makes sense once a password exists; with none stored a toast is
        // shown and the screen stays open.
        pinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceHelper.get(SettingsActivity.this, String.class, "PASSWORD", null) == null) {

                    Toast.makeText(SettingsActivity.this, "Need to Set Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The "type" extra tells PinLockActivity which flow to run; this screen
                    // finishes so back does not return here.
                    Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                    intent.putExtra("type", "changepassword");

                    startActivity(intent);
                    finish();
                }
            }
        });
        themeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel opens on white, at full brightness, so a touch on the disc picks
                // that colour as it is shown.
                new ColorPickerDialog(SettingsActivity.this, Color.WHITE,
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorPicked(int color) {
                                applyThemeColor(color);
                            }
                        }
                ).show();
            }
        });

        // Reads the stored column count into gridColumns, which showGridDialog uses as the
        // preselected row; a stored 0 matches the "auto" row. Any exception here is ignored, so
        // the dialog may simply not open.
        gridText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    gridColumns = com.android.album.activities.PreferenceHelper.getColumnCount(getApplicationContext());
                    if (gridColumns == 0) {
                        com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                gridColumns);
                    }
                    showGridDialog();
                } catch (Exception e) {
                }

            }
        });

        // Opens this package's page through a market: URI; if no app handles that scheme,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shared listener keyed on view id, so only the lock switch triggers a change even if it is
     * attached elsewhere.
     */
    private CompoundButton.OnCheckedChangeListener createLockListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                switch (buttonView.getId()) {
                    case R.id.sw_lock:
                        applyLockState(isChecked);
                        break;
                }
            }
        };
    }

    /**
     * Enabling writes the flag before checking setup, so the lock counts as on even while
     * SecurityActivity is still open. SecurityActivity is opened when either the security answer
     * or the password is missing; both branches launch the same screen. Disabling only clears the
     * flag and leaves the stored password and answer in place.
     */
    private void applyLockState(boolean isChecked) {
        if (isChecked) {
            PreferenceHelper.putBoolean(this, PreferenceHelper.ON_OFF_KEY, true);
            if (PreferenceHelper.get(this, String.class, "securityanswer", null) == null) {
                Intent intent = new Intent(getApplicationContext(), SecurityActivity.class);
                startActivity(intent);

            } else if (PreferenceHelper.get(this, String.class, "PASSWORD", null) == null) {
                Intent intent = new Intent(getApplicationContext(), SecurityActivity.class);
                startActivity(intent);
            }
        } else {
            PreferenceHelper.putBoolean(this, PreferenceHelper.ON_OFF_KEY, false);
        }
    }

    /**
     * Runs after every return to this screen, including back from SecurityActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // If the stored value differs from the switch, setChecked fires the lock listener, so
        // applyLockState runs again and may reopen SecurityActivity while setup is still
        // incomplete. With no stored key the default false is written and the switch is left as
        // the layout set it.
        if (PreferenceHelper.contains(this, PreferenceHelper.ON_OFF_KEY)) {
            lockEnabled = PreferenceHelper.getBoolean(this, PreferenceHelper.ON_OFF_KEY, false);
            lockSwitch.setChecked(lockEnabled);
        } else {
            PreferenceHelper.putBoolean(this, PreferenceHelper.ON_OFF_KEY, false);
        }
    }


    /**
     * Kept so the item click handler can close the dialog after a pick.
     */
    AlertDialog gridDialog;
    /**
     * Static, so the last picked row survives across instances of this activity within the
     * process.
     */
    static int selectedGridChoice = 0;

    /**
     * Used as the checked row index; 5 marks the "5" row until the grid click reads the stored
     * count.
     */
    int gridColumns = 5;

    /**
     * Row index equals the stored column count: row 0 "auto" stores 0, row 3 "3" stores 3, and so
     * on up to 7.
     */
    public void showGridDialog() {
        final CharSequence[] gridArray = {"auto", "1", "2", "3", "4", "5", "6", "7"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Custom Number Of Grid");
        // gridColumns doubles as the checked index, so a stored count of 4 opens with row "4"
        // selected.
        builder.setSingleChoiceItems(gridArray, gridColumns, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Every case writes its own index as the count; a pick saves, toasts and
                    // dismisses in one tap, with no confirm button.
                    selectedGridChoice = i;
                    switch (i) {
                        case 0:
                            gridColumns = 0;

                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 1:
                            gridColumns = 1;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 2:
                            gridColumns = 2;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 3:
                            gridColumns = 3;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 4:
                            gridColumns = 4;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 5:
                            gridColumns = 5;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 6:
                            gridColumns = 6;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                    gridColumns);
                            break;
                        case 7:
                            gridColumns = 7;
                            com.android.album.activities.PreferenceHelper.saveColumnCount(getApplicationContext(),
                                   gridColumns);
                            break;
                    }

                    Toast.makeText(getApplicationContext(), "You have changed Grid Successfully", Toast.LENGTH_SHORT).show();
                    // gridDialog is assigned only after create(), but clicks can only arrive once
                    // it is shown, so by then it is set.
                    if (gridDialog != null && gridDialog.isShowing()) {
                        gridDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

        gridDialog = builder.create();
        try {
            // Showing a dialog on a finishing activity can throw, hence the check and the guarded
            // show.
            if (!isFinishing())
                gridDialog.show();
        } catch (Exception e) {
        }

    }


    /**
     * Updates the static colour that onCreate reads, recolours this screen's toolbar and status
     * bar, then persists the value under "FColor" through AppSettings.putInt.
     */
    public void applyThemeColor(int color) {
        AppSettings.themeColor = color;
        toolbar.setBackgroundColor(AppSettings.themeColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(AppSettings.themeColor);
        }
        AppSettings.putInt(getApplicationContext(), "FColor", AppSettings.themeColor);


    }

    /**
     * Builds the native ad and its listener, then starts the load; the view is inflated only in
     * onAdLoaded, so on error the container stays empty.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(getApplicationContext(), "YOUR_PLACEMENT_ID");
        // Set a listener to get notified on changes or when the native ad is loaded.
        AbstractAdListener adListener = new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Now that the Native Ad is loaded, we can inflate it.

                // Create native UI using the ad metadata.

                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Inflated with attachToRoot false so the layout params come from adContainer,
                // then added explicitly on the next line.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                adContainer.addView(nativeAdView);
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);

                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Setting the media view.

                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The container is looked up from the activity's view tree, which by now includes
                // the ad view just added.
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button are registered, so taps elsewhere in
                // the container are not treated as ad clicks.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.setAdListener(adListener);
        // A failure thrown by loadAd is ignored, leaving the container empty just as onError does.
        try {
            nativeAd.loadAd();
        } catch (Exception e) {
        }
    }
}
