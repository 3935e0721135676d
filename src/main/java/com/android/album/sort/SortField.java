/*
 * Ties each sort criterion to a distinct power of two, which getValue reads back.
 */
package com.android.album.sort;

/**
 * Each constant stores the sort flag it stands for: 1 name, 2 date and 4 size, as saved by
 * SortDialogBuilder. NUMERIC has no flag in the dialog and takes the next free bit.
 */
public enum SortField {
    NAME(1),
    DATE(2),
    SIZE(4),
    NUMERIC(8);

    int value;

    SortField(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
