/*
 * An immutable record of one file's path, video flag, date taken and byte size, where isGif goes
 * only by the path's extension. compareTo reads the static sortOrder shared by every item, so a
 * sort must set it first and all items in that sort use the same key.
 */
package com.android.gallery.model;

import com.android.album.sort.NaturalOrder;
import com.android.gallery.GalleryUtils;

import java.io.Serializable;

/**
 * One image or video file. It is passed to the viewer pages as the Serializable argument "medium".
 */
public class MediaItem implements Serializable, Comparable<MediaItem> {
    /**
     * A fixed id keeps serialized items readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sort flags read by compareTo: 2 date, 4 size, otherwise name; 0x400 reverses the order.
     * Callers set it before sorting.
     */
    public static int sortOrder;

    private final String path;
    private final boolean isVideo;
    private final long dateTaken;
    private final long size;

    public MediaItem(String path, boolean isVideo, long dateTaken, long size) {
        this.path = path;
        this.isVideo = isVideo;
        this.dateTaken = dateTaken;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isGif() {
        // The check is case-insensitive, so "A.GIF" counts; only the name is checked, not the
        // contents.
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * Date is tested before size, as in SortDialogBuilder; names compare number-aware, so
     * "img2.jpg" comes before "img10.jpg".
     */
    @Override
    public int compareTo(MediaItem other) {
        int result;
        if ((sortOrder & 2) != 0) {
            result = Long.compare(dateTaken, other.dateTaken);
        } else if ((sortOrder & 4) != 0) {
            result = Long.compare(size, other.size);
        } else {
            // Only the file names are compared, lowercased, so same-named files in different
            // folders compare equal.
            result = NaturalOrder.compareFileNames(GalleryUtils.getFileName(path).toLowerCase(),
                    GalleryUtils.getFileName(other.path).toLowerCase());
        }
        // With 0x404, the largest file comes first.
        if ((sortOrder & 0x400) != 0) {
            result = -result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "MediaItem{path=" + path + ", isVideo=" + isVideo + ", dateTaken=" + dateTaken
                + ", size=" + size + "}";
    }
}
