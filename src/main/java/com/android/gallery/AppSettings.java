/*
 * Gives every screen one static place for flags, counters, ad state and dialog state, and reads
 * and writes ints in the "Gallery" preferences. The static fields go back to their initial values
 * whenever the process starts again; only what goes through putInt lasts.
 */
package com.android.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * State shared between the screens for the life of the process, and the saved theme colour.
 */
public class AppSettings {

    /**
     * The theme colour until one is picked in settings.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF3F51B5;

    /**
     * Holds the default in each new process until code assigns it; ViewPagerActivity reads it on
     * every resume.
     */
    public static int themeColor = DEFAULT_THEME_COLOR;
    /**
     * Behind the folder name on each directory tile, dark enough to keep the name readable over
     * the thumbnail.
     */
    public static int backgroundColor = 0x80000000;

    // MainActivity and AlbumActivity record whether images (true) or videos are listed.
    public static boolean imageMode;
    public static boolean imagesMode;
    public static boolean deleteInProgress;
    public static int directoryCount;

    // Select All toggles of MediaActivity and AlbumMediaActivity.
    public static boolean allSelected;
    public static boolean selectAllEnabled;

    // Whether the last paste copied (true) or moved, in MediaActivity and AlbumMediaActivity.
    public static boolean lastPasteWasCopy;
    public static boolean copyMode;
    /**
     * "copy" or "move" while an SD card paste is queued, else null.
     */
    public static String pendingOperation;

    public static boolean nativeAdPending = true;
    public static boolean adToggle;
    public static int bannerLoadState;
    public static boolean adOnBackEnabled = true;
    public static boolean adOnVideoEnabled = true;
    public static boolean admobInterstitialActive;
    public static boolean facebookInterstitialActive;

    // The more-apps dialog: its views are set by the activity that shows it, and the list is
    // fetched once per process.
    public static boolean moreAppsPending = true;
    /**
     * Null until the list is fetched.
     */
    public static ArrayList<MoreAppItem> moreAppsList;
    public static RecyclerView moreAppsRecycler;
    public static ImageView moreAppsImage;
    public static ProgressBar moreAppsProgress;

    public static void putInt(Context context, String key, int value) {
        // apply writes in the background, so the call returns before the value reaches disk, while
        // reads in this process already see it.
        context.getSharedPreferences("Gallery", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getSavedColor(Context context, String key) {
        // A missing key gives the default theme colour, whatever the key is for.
        return context.getSharedPreferences("Gallery", Context.MODE_PRIVATE).getInt(key, DEFAULT_THEME_COLOR);
    }
}
