// Host stand-in: the device's wallpaper service, whose Robolectric shadow cannot load at SDK 35; runs and tests only.
package com.android.album.host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the picture the app sets as the device's wallpaper. Use with
 * @Config(shadows = ShadowWallpaperManager.class); it replaces Robolectric's own.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    /**
     * Static, so a test can read the picture without the manager instance. Nothing in this class
     * resets it between tests.
     */
    private static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // Only the reference is kept, so later changes to the bitmap also show through
        // getWallpaper.
        wallpaper = bitmap;
    }

    /** The picture last set as the wallpaper, or null. */
    public static Bitmap getWallpaper() {
        return wallpaper;
    }
}
