/*
 * Lets the user choose a security question and type an answer, stores both as preferences, then
 * hands over to PinLockActivity with type newpassword to set the PIN. The question is saved as
 * soon as it is picked in the spinner. submitAnswer checks for it, saves the answer and sets the
 * flag under GalleryUtils.SECURITY_QUESTION_SET_KEY. onCreate reads that flag and goes straight to
 * the PIN screen when it is already set. When online, a native ad is requested and placed into
 * adContainer once it loads.
 */
package com.android.album.lock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery.GalleryUtils;
import com.android.gallery.InterstitialAds;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityActivity extends AppCompatActivity {

	private Context context;
	EditText answerInput;
	String selectedQuestion;

	Button okButton;
	Spinner questionSpinner;
	TextView titleText;
	ProgressDialog progressDialog;

	private LinearLayout adContainer;
	private LinearLayout adView;

	private NativeAd nativeAd;

	/**
	 * Creates the ad and requests it. Views are built only in onAdLoaded, so nothing is added to
	 * adContainer until an ad actually loads.
	 */
	private void loadNativeAd() {
		nativeAd = new NativeAd(getApplicationContext(), "YOUR_PLACEMENT_ID");
		// Set a listener to get notified on changes or when the user interact
		// with the ad.
		nativeAd.setAdListener(new AbstractAdListener() {
			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Inflate the Ad view.
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				// Inflated with adContainer as parent for its layout params but not attached, then
				// added explicitly on the next line.
				adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
				adContainer.addView(adView);
				// Create native UI using the ad metadata.
				ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
				TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
				Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
				// Setting the Text.
				nativeAdTitle.setText(nativeAd.getAdTitle());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdBody.setText(nativeAd.getAdBody());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				// Downloading and setting the ad icon.
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
				// Download and setting the cover image.
				nativeAdMedia.setNativeAd(nativeAd);
				// Add adChoices icon
				LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
				adChoicesContainer.addView(adChoicesView);
				// Register the Title and CTA button to listen for clicks.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				// Only the title and the call-to-action button are in the clickable list, while
				// adContainer is the view registered for the ad's interaction.
				nativeAd.registerViewForInteraction(adContainer, clickableViews);
			}
		});
		// Initiate a request to load an ad.
		nativeAd.loadAd();
	}

	/**
	 * Initialise the views
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(this);
		questionSpinner = (Spinner) findViewById(R.id.spinner1);
		titleText = (TextView) findViewById(R.id.txt_security_title);
		answerInput = (EditText) findViewById(R.id.edt_answer);
		answerInput.setHint("Enter your answer");
		okButton = (Button) findViewById(R.id.btnOk);
		// Every selection is written to "securityquestion" immediately, so submitAnswer reads the
		// question from preferences rather than from the spinner.
		questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The trimmed text of the chosen entry is what gets stored.
				selectedQuestion = parent.getItemAtPosition(position).toString().trim();
				PreferenceHelper.put(SecurityActivity.this, "securityquestion", selectedQuestion);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Populate questions in spinner
	 */
	public void populateQuestions() {
		// Questions come from the security_questions string array, with separate layouts for the
		// closed spinner and its dropdown rows.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SecurityActivity.this, R.layout.spinner_textview,
				getResources().getStringArray(R.array.security_questions));
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
		questionSpinner.setAdapter(dataAdapter);
	}

	/**
	 * Function for submitting the security question and answer
	 */
	public void submitAnswer() {
		// A null result means no question has been stored, and that case is checked before the
		// answer.
		if (PreferenceHelper.get(context, String.class, "securityquestion", null) == null) {
			if(GalleryUtils.isActivityAlive(this)){
				Toast.makeText(getApplicationContext(), "Select security question", Toast.LENGTH_SHORT).show();
			}
		} else if (answerInput.getText().length() > 0) {
			// An answer of one or more characters is saved and the flag set to true, so later
			// visits skip this screen and go straight to PIN setup.
			PreferenceHelper.put(context, "securityanswer", answerInput.getText().toString());
			PreferenceHelper.put(getApplicationContext(), GalleryUtils.SECURITY_QUESTION_SET_KEY, true);
			Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
			i.putExtra("type", "newpassword");
			startActivity(i);
			finish();
		} else {
			if(GalleryUtils.isActivityAlive(this)){
				Toast.makeText(getApplicationContext(), "Enter security answer", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setIcon(R.drawable.toolbar_icon);
		getSupportActionBar().setTitle("  " + getResources().getString(R.string.app_name));

		adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		// The container is shown and the ad requested only when InterstitialAds.isOnline reports a
		// connection. Otherwise the container is hidden and takes no space.
		if (InterstitialAds.isOnline(getApplicationContext())) {
			adContainer.setVisibility(View.VISIBLE);
			loadNativeAd();
		} else {
			adContainer.setVisibility(View.GONE);
		}
		// Set before the flag check below and before submitAnswer, which read preferences through
		// it.
		context = this;

		// When a question and answer were already saved, this screen passes directly to PIN setup
		// with type newpassword and finishes.
		if ((Boolean) PreferenceHelper.get(context, Boolean.class, GalleryUtils.SECURITY_QUESTION_SET_KEY, false)) {
			Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
			i.putExtra("type", "newpassword");
			startActivity(i);
			finish();
		}

		initViews();
		populateQuestions();

		// OK only calls submitAnswer, which validates the input and moves on.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});

	}

}
