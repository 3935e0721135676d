package com.android.gallery.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.album.activities.ViewPagerActivity;
import com.android.gallery.model.MediaItem;

/**
 * A page showing one MediaItem, passed as the Serializable argument "medium". A tap on the page
 * asks the hosting screen to show or hide its bars.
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

    /**
     * A page that the fragment manager recreates after a configuration change gets no listener
     * from its creator, so it falls back to the activity it is attached to.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (barsToggleListener == null && context instanceof OnBarsToggleListener) {
            barsToggleListener = (OnBarsToggleListener) context;
        }
    }

    protected MediaItem getMedium() {
        return (MediaItem) getArguments().getSerializable("medium");
    }

    protected void toggleBars() {
        if (barsToggleListener != null) {
            barsToggleListener.toggleBars();
        }
    }
}
