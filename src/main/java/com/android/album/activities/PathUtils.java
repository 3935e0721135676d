/*
 * Builds paste target paths by joining a folder and a file name.
 */
package com.android.album.activities;

import com.android.gallery.GalleryUtils;

public class PathUtils {

    /**
     * The path that source's file takes inside targetDir. A file of that name already there is
     * overwritten by the paste, as in CopyTask, so no suffix is added.
     */
    public static String getTargetPath(String source, String targetDir) {
        // targetDir is taken without a trailing slash; one there would give a doubled "//".
        return targetDir + "/" + GalleryUtils.getFileName(source);
    }
}
