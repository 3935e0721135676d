/*
 * Static fields that the screens share, plus filesUri, built when the class loads, which covers
 * every file the media store indexes on external storage, not only images or videos.
 */
package com.android.gallery;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Card paths and scan counters shared between the screens.
 */
public class GalleryHelper {
    public static String sdCardPath;
    public static String memoryCardPath;

    // Two-step counters: each scan reports its folder twice, and the second report ends the job.
    public static int operationState;
    public static int scanCompletions;
    public static int albumCreatedFlag;
    public static int folderCreatedFlag;

    /**
     * The media store's table of all external files.
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
}
