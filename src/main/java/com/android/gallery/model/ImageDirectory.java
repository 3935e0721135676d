/*
 * Holds one folder's path, name, thumbnail and date, fixed at construction, plus a count and a
 * byte total that callers update as they find files. compareTo reads the static sortOrder shared
 * by all instances. Every folder in one sort is therefore compared under the same flags, and
 * changing the flags between sorts changes the order.
 */
package com.android.gallery.model;

/**
 * A folder that holds media, with the first file seen as its thumbnail and the running count and
 * byte size of its files.
 */
public class ImageDirectory implements Comparable<ImageDirectory> {

    /**
     * Sort flags read by compareTo: 2 date, 4 size, otherwise name; 0x400 reverses the order.
     * Callers set it before sorting.
     */
    public static int sortOrder;

    private final String path;
    private final String thumbnail;
    private final String name;
    private int mediaCount;
    private final long date;
    /**
     * The total is kept as a long, so folders over 2 GB sum correctly; only getSize narrows it.
     */
    private long size;

    public ImageDirectory(String path, String thumbnail, String name, int mediaCount, long date, long size) {
        this.path = path;
        this.thumbnail = thumbnail;
        this.name = name;
        this.mediaCount = mediaCount;
        this.date = date;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public long getDate() {
        return date;
    }

    public void addSize(long bytes) {
        // This is called once per file found, adding that file's bytes to the running total.
        size += bytes;
    }

    /**
     * AlbumSorter subtracts two sizes as int, so the byte count is narrowed here.
     */
    public int getSize() {
        // Narrowing keeps the low 32 bits, so 3,000,000,000 bytes reads as -1,294,967,296.
        // compareTo uses the long field instead.
        return (int) size;
    }

    /**
     * Nothing in the app pins a folder, so every directory is unpinned.
     */
    public boolean isPinned() {
        return false;
    }

    /**
     * Date is tested before size, as in SortDialogBuilder; names compare lowercased, like
     * AlbumSorter's NAME.
     */
    @Override
    public int compareTo(ImageDirectory other) {
        int result;
        // Only the first matching bit counts: with sortOrder 6 (date and size), folders sort by
        // date.
        if ((sortOrder & 2) != 0) {
            result = Long.compare(date, other.date);
        } else if ((sortOrder & 4) != 0) {
            result = Long.compare(size, other.size);
        } else {
            // Case is ignored, so "alps" and "Alps" compare equal and a stable sort keeps their
            // order.
            result = name.toLowerCase().compareTo(other.name.toLowerCase());
        }
        // 0x400 combines with any key; 0x402 puts the latest date first.
        if ((sortOrder & 0x400) != 0) {
            result = -result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "ImageDirectory{path=" + path + ", thumbnail=" + thumbnail + ", name=" + name
                + ", mediaCount=" + mediaCount + ", date=" + date + ", size=" + size + "}";
    }
}
