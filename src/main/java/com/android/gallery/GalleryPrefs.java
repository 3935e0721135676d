/*
 * Reads and writes the gallery's sort and display settings in the private SharedPreferences file
 * named Gallery, using a fresh wrapper for each getInstance call. The sort order has two storage
 * slots. While is_same_sorting is true, which is the default, getSortOrder and setSortOrder use
 * the directory sort order. Only when it is false do they use their own sort_order key.
 */
package com.android.gallery;

import android.content.Context;
import android.content.SharedPreferences;

public class GalleryPrefs
{
    /**
     * These are the values getSortingMode and getSortingOrder return before anything is stored.
     * They are public and not final, so changing them changes what those getters return for unset
     * keys.
     */
    public static int DEFAULT_SORTING_MODE = 1;
    public static int DEFAULT_SORTING_ORDER = 1025;
    private SharedPreferences prefs;

    public GalleryPrefs(Context context)
    {
        prefs = context.getSharedPreferences("Gallery", Context.MODE_PRIVATE);
    }

    public static GalleryPrefs getInstance(Context context) {
        return new GalleryPrefs(context);
    }
    public void setFirstRun(boolean isFirstRun)
    {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        prefs.edit().putBoolean("is_first_run", isFirstRun).apply();
    }
    public void setDirectorySortOrder(int sortOrder)
    {
        prefs.edit().putInt("directory_sort_order", sortOrder).apply();
    }

    public void setSortingMode(int sortingMode)
    {
        prefs.edit().putInt("sortingMode", sortingMode).apply();
    }

    public void setSortingOrder(int sortingOrder)
    {
        prefs.edit().putInt("sortingOrder", sortingOrder).apply();
    }
    public int getSortingMode()
    {
        return prefs.getInt("sortingMode", DEFAULT_SORTING_MODE);
    }

    public int getSortingOrder()
    {
        return prefs.getInt("sortingOrder", DEFAULT_SORTING_ORDER);
    }
    public boolean isDarkTheme()
    {
        return prefs.getBoolean("is_dark_theme", false);
    }

    /**
     * With same sorting on, setSortOrder(5) stores 5 under directory_sort_order, so getSortOrder
     * and getDirectorySortOrder both return 5.
     */
    public void setSortOrder(int sortOrder)
    {
        if(isSameSorting())
            setDirectorySortOrder(sortOrder);
        else
            prefs.edit().putInt("sort_order", sortOrder).apply();
    }

    public int getSortOrder()
    {
        if(isSameSorting())
            return getDirectorySortOrder();
        // 1026 is the default for the separate slot only; the shared slot defaults to 1 in
        // getDirectorySortOrder.
        return prefs.getInt("sort_order", 1026);
    }

    public boolean isSameSorting()
    {
        return prefs.getBoolean("is_same_sorting", true);
    }

    public int getDirectorySortOrder()
    {
        return prefs.getInt("directory_sort_order", 1);
    }
}
