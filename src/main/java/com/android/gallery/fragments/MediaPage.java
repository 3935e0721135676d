/*
 * Base for the viewer's pages. Subclasses get their item from getMedium and call toggleBars on a
 * tap, and they must supply refresh and setSelected. The listener comes from
 * setOnBarsToggleListener or setHostActivity, and the last of these calls wins.
 */
package com.android.gallery.fragments;

import android.support.v4.app.Fragment;

import com.android.album.activities.ViewPagerActivity;
import com.android.gallery.model.MediaItem;

/**
 * A page showing one MediaItem, passed as the Serializable argument "medium". A tap on the page
 * asks the hosting screen to show or hide its bars; a page given no listener, as one the fragment
 * manager recreates, asks the activity it is attached to.
 */
public abstract class MediaPage extends Fragment {

    public interface OnBarsToggleListener {
        void toggleBars();
    }

    private OnBarsToggleListener barsToggleListener;

    public void setOnBarsToggleListener(OnBarsToggleListener listener) {
        barsToggleListener = listener;
    }

    public void setHostActivity(ViewPagerActivity activity) {
        // This compiles only because ViewPagerActivity implements OnBarsToggleListener; it
        // replaces any listener set earlier.
        barsToggleListener = activity;
    }

    /**
     * Reloads the page's media from its file.
     */
    public abstract void refresh();

    /**
     * Tells the page whether it is still the one the user has settled on.
     */
    public abstract void setSelected(boolean isSelected);

    protected MediaItem getMedium() {
        // A page built without an arguments Bundle throws NullPointerException here, because
        // getArguments returns null.
        return (MediaItem) getArguments().getSerializable("medium");
    }

    protected void toggleBars() {
        // The activity is looked up on the first tap, not at creation, because a recreated page
        // has no listener. Once found, the activity is kept as the listener.
        if (barsToggleListener == null && getActivity() instanceof OnBarsToggleListener) {
            barsToggleListener = (OnBarsToggleListener) getActivity();
        }
        // With neither a listener nor an implementing activity, the tap does nothing.
        if (barsToggleListener != null) {
            barsToggleListener.toggleBars();
        }
    }
}
