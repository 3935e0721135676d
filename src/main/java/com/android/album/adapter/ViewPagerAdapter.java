/*
 * Supplies one page fragment per media item to a view pager. Each item gets a video page or an
 * image page, and the item is passed in the fragment's arguments. refreshItem and
 * setSelectedAround reach pages through a position-keyed map that getItem fills and destroyItem
 * empties.
 */
package com.android.album.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.album.activities.ViewPagerActivity;
import com.android.gallery.fragments.ImagePage;
import com.android.gallery.fragments.MediaPage;
import com.android.gallery.fragments.VideoPage;
import com.android.gallery.model.MediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the page built for each position until the pager destroys it, so refreshItem and
 * setSelectedAround only reach live pages that getItem has created.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private static String TAG = ViewPagerAdapter.class.getSimpleName();
    private final List<MediaItem> items;
    private final ViewPagerActivity activity;
    /**
     * Keyed by adapter position; a position with no live page has no entry.
     */
    private final Map<Integer, MediaPage> fragments;

    public ViewPagerAdapter(ViewPagerActivity activity, FragmentManager manager, List<MediaItem> items) {
        super(manager);
        this.activity = activity;
        this.items = items;
        fragments = new HashMap<>();
    }

    /**
     * Does nothing when the page at this position is not currently built.
     */
    public void refreshItem(int position) {
        if (fragments.get(position) != null) {
            fragments.get(position).refresh();
        }
    }

    /**
     * Clears before addAll, so the argument must be a different list. The map keeps its pages
     * under their old positions until the pager destroys them.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // applies the flag to the page at position and its direct neighbours
    public void setSelectedAround(boolean isSelected, int position) {
        for (int i=-1; i<=1; i++) {
            // At position 0 the keys -1, 0 and 1 are tried; -1 never has an entry, so only pages
            // that exist are changed.
            MediaPage page = fragments.get(position+i);
            if (page != null) {
                page.setSelected(isSelected);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        final MediaItem medium = items.get(position);
        MediaPage mediaPage = null;

        Bundle bundle = new Bundle();
        // The item travels in the arguments under the key "medium", which requires MediaItem to be
        // Serializable.
        bundle.putSerializable("medium", medium);
        if (medium.isVideo()) {
            mediaPage = new VideoPage();
        } else {
            mediaPage = new ImagePage();
        }
        // A rebuilt position overwrites its entry; destroyItem removes it.
        fragments.put(position, mediaPage);
        mediaPage.setArguments(bundle);
        mediaPage.setHostActivity(activity);
        return mediaPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before super tears the fragment down, so later lookups skip this
        // position.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
