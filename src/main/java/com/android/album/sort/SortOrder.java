/*
 * Sort directions, each carrying an int: ascending 1, descending 0.
 */
package com.android.album.sort;

public enum SortOrder {
    ASCENDING(1),
    DESCENDING(0);

    int value;

    SortOrder(int value) {
        this.value = value;
    }
}
