/*
 * Media kinds an album can be filtered to; AlbumSpec parcels them by ordinal.
 */
package com.android.album.sort;

public enum MediaFilter {
    ALL,
    IMAGES,
    GIF,
    VIDEO,
    NO_VIDEO
}
