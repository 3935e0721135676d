/*
 * Builds a media item from the intent's data URI and places an image or video page fragment,
 * chosen by isVideo, in the fragment holder. The fragment reports taps through toggleBars, which
 * flips barsHidden and hides or shows the action bar and window UI. The share menu item sends the
 * same URI through a chooser, with a MIME type also chosen by isVideo. Subclasses must set isVideo
 * before calling onCreate.
 */
package com.android.album.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.gallery.GalleryUtils;
import com.android.gallery.activities.BaseActivity;
import com.android.gallery.fragments.ImagePage;
import com.android.gallery.fragments.MediaPage;
import com.android.gallery.fragments.VideoPage;
import com.android.gallery.model.MediaItem;
import com.quick.gallery.phonephoto.R;

import java.io.File;

/**
 * Shows one image or video from the intent's data URI.
 */
public class PhotoVideoActivity extends BaseActivity implements MediaPage.OnBarsToggleListener {
    public Uri mediaUri;
    protected boolean isVideo;
    private static String TAG = PhotoVideoActivity.class.getSimpleName();
    private ActionBar actionBar;
    private boolean barsHidden;

    private void shareMedia() {
        String title = getResources().getString(R.string.share_via);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        if (isVideo) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        startActivity(Intent.createChooser(shareIntent, title));
    }

    private void hideBars() {
        GalleryUtils.hideActionBarUi(actionBar, getWindow());
    }

    private void showBars() {
        GalleryUtils.showActionBarUi(actionBar, getWindow());
    }

    @Override
    public void toggleBars() {
        // barsHidden starts true in onCreate, so the first tap shows the bars.
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        mediaUri = getIntent().getData();
        // Without a data URI no page is added, and the action bar and title are left untouched.
        if (mediaUri != null) {
            actionBar = getSupportActionBar();
            barsHidden = true;

            hideBars();

            Bundle args = new Bundle();
            MediaPage mediaPage = null;
            File mediaFile = new File(mediaUri.getPath());
            // The size comes from new File(uri.getPath()).length(), which is 0 when that path
            // names no existing file.
            MediaItem mediaItem = new MediaItem(mediaUri.toString(), isVideo, 0L, mediaFile.length());
            args.putSerializable("medium", mediaItem);
            // On recreation the fragment manager restores the earlier page, so a new one is added
            // only on first creation.
            if (savedInstanceState == null) {
                if (isVideo) {
                    mediaPage = new VideoPage();
                } else {
                    mediaPage = new ImagePage();
                }
                mediaPage.setOnBarsToggleListener(this);
                mediaPage.setArguments(args);

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mediaPage).commit();

            }
            hideBars();
            setTitle(GalleryUtils.getFileName(mediaUri.toString()));

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareMedia();
                // Returning true marks the share item as handled; other items go to the base
                // activity.
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


}
