/*
 * Builds its page list once in onCreate from a copy of the folder screen's list, hands it to a
 * ViewPagerAdapter inside a MyViewPager, and listens to page changes itself. showPage is the
 * single place that updates the shared selection and the title. It runs for the first page and for
 * each page selected after that. Tapping a page comes back through toggleBars, which hides or
 * shows the bars.
 */
package com.android.album.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.album.adapter.ViewPagerAdapter;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryUtils;
import com.android.gallery.MyViewPager;
import com.android.gallery.activities.BaseActivity;
import com.android.gallery.fragments.MediaPage;
import com.android.gallery.model.MediaItem;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer that MediaActivity opens with the tapped picture's path as extra "medium".
 * It pages through the pictures of the folder screen's grid, in the grid's order, and starts at
 * the tapped one. The page shown is published in MediaActivity.selectedPath, which the
 * effects and text screens open from the menu read.
 */
public class ViewPagerActivity extends BaseActivity
        implements MediaPage.OnBarsToggleListener, ViewPager.OnPageChangeListener {

    private Toolbar toolbar;
    private MyViewPager viewPager;
    private ViewPagerAdapter adapter;
    private List<MediaItem> mediaItems;
    /**
     * False while the bars show. onCreate shows them, so the first toggle hides them.
     */
    private boolean barsHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The pages lie under the status bar, so the toolbar is padded down below it.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the top padding is replaced. The insets are returned unconsumed.
                v.setPadding(v.getPaddingLeft(), insets.getSystemWindowInsetTop(), v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            }
        });
        GalleryUtils.showActionBarUi(getSupportActionBar(), getWindow());

        String path = getIntent().getStringExtra("medium");
        // Copied so that later changes to MediaActivity's list do not shift the pages under the
        // adapter. A missing extra or a missing list gives an empty list, and the screen closes.
        mediaItems = path == null || MediaActivity.mediaItems == null
                ? new ArrayList<MediaItem>() : new ArrayList<>(MediaActivity.mediaItems);
        if (mediaItems.isEmpty()) {
            finish();
            return;
        }
        // A path not found in the list falls back to the first picture.
        int position = 0;
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).getPath().equals(path)) {
                position = i;
                break;
            }
        }

        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), mediaItems);
        viewPager.setAdapter(adapter);
        // Set before the listener is added, so this jump fires no onPageSelected; showPage is
        // called directly instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        showPage(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a colour picked in settings applies on return to this screen.
        toolbar.setBackgroundColor(AppSettings.themeColor);
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppSettings.themeColor);
        }
    }

    private void showPage(int position) {
        String path = mediaItems.get(position).getPath();
        // Static fields, overwritten on each page change, so a screen started from the menu sees
        // the page that is showing now.
        MediaActivity.selectedPath = path;
        MediaActivity.selectedPosition = position;
        setTitle(GalleryUtils.getFileName(path));
    }

    @Override
    public void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            GalleryUtils.hideActionBarUi(getSupportActionBar(), getWindow());
        } else {
            GalleryUtils.showActionBarUi(getSupportActionBar(), getWindow());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showPage(position);
    }

    /**
     * Once the user starts dragging, the page shown and its neighbours are no longer settled on.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the start of a drag matters here; idle and settling states are ignored.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            adapter.setSelectedAround(false, viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewpager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.viewer_share:
                // Shares the page currently shown, read from the pager rather than from the saved
                // selection.
                GalleryUtils.shareMedia(mediaItems.get(viewPager.getCurrentItem()), this);
                return true;
            case R.id.viewer_effects:
                // No extras are passed; the picture to edit travels only through the static
                // selection.
                startActivity(new Intent(this, EffectsActivity.class));
                return true;
            case R.id.viewer_text:
                startActivity(new Intent(this, TextActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
