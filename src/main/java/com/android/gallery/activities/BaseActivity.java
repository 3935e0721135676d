/*
 * Picks a light or dark theme from the shared gallery settings before the window is created, using
 * a full-screen variant for the photo and video viewers, and closes the activity when the action
 * bar's home button is pressed.
 */
package com.android.gallery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.android.album.activities.PhotoActivity;
import com.android.album.activities.VideoActivity;
import com.android.gallery.GalleryPrefs;
import com.quick.gallery.phonephoto.R;

public class BaseActivity extends AppCompatActivity {
	private static String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Shared by every activity that extends this class, and reassigned on each onCreate.
	 */
	public static GalleryPrefs settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settings = GalleryPrefs.getInstance(getApplicationContext());

		int theme = settings.isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme;

		boolean isPhotoActivity = this instanceof PhotoActivity;
		boolean isVideoActivity = this instanceof VideoActivity;

		if (isPhotoActivity || isVideoActivity) {
			setTheme(settings.isDarkTheme() ? R.style.FullScreenTheme_Dark : R.style.FullScreenTheme);
		} else {
			setTheme(theme);
		}

		// Runs after setTheme so that the chosen theme is already in place when the base class
		// builds the window.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button ends this activity instead of opening a parent screen.
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
