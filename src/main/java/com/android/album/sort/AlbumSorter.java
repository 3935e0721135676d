/*
 * Builds Comparators for ImageDirectory lists: a base comparator on pinned state, ties broken by
 * the chosen field, and for any order other than ascending the whole chain reversed.
 */
package com.android.album.sort;

import com.android.gallery.model.ImageDirectory;

import java.util.Comparator;

public class AlbumSorter {

    /**
     * Trace with a pinned a and an unpinned b: ascending uses pinnedLast, which returns 1;
     * descending uses pinnedFirst, which returns -1, and reversing turns that into 1. Either way
     * the pinned directory sorts after, and only the field tie-break flips direction.
     */
    public static Comparator<ImageDirectory> getComparator(SortField field, SortOrder order) {
        Comparator<ImageDirectory> comparator = applyField(field, baseComparator(order));
        if (order != SortOrder.ASCENDING) {
            return reverse(comparator);
        }
        return comparator;
    }

    private static Comparator<ImageDirectory> applyField(SortField field, final Comparator<ImageDirectory> base) {
        switch (field) {
            case NAME:
                return thenByName(base);
            case SIZE:
                return thenBySize(base);
            case NUMERIC:
                return thenByNumeric(base);
            case DATE:
                return thenByDate(base);
            default:
                // Any unlisted field compares by path.
                return thenByPath(base);
        }
    }

    private static Comparator<ImageDirectory> baseComparator(SortOrder order) {
        return order == SortOrder.ASCENDING ? pinnedLast() : pinnedFirst();
    }


    private static Comparator<ImageDirectory> reverse(Comparator<ImageDirectory> comparator) {
        // Swapping the arguments reverses every step of the chain, the pinned base included.
        return (a, b) -> comparator.compare(b, a);
    }

    private static Comparator<ImageDirectory> pinnedFirst() {
        return (a, b) -> {
            // Equal pinned state returns 0 so the field comparison decides.
            if (a.isPinned() == b.isPinned()) {
                return 0;
            }
            return a.isPinned() ? -1 : 1;
        };
    }

    private static Comparator<ImageDirectory> pinnedLast() {
        // Defined as pinnedFirst with swapped arguments; a new pinnedFirst is built on each
        // compare.
        return (a, b) -> pinnedFirst().compare(b, a);
    }


    private static Comparator<ImageDirectory> thenByName(Comparator<ImageDirectory> base) {
        return (a, b) -> {
            int result = base.compare(a, b);
            if (result == 0) {
                // Lowercasing makes the name order ignore case.
                return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
            }
            return result;
        };
    }

    private static Comparator<ImageDirectory> thenBySize(Comparator<ImageDirectory> base) {
        return (a, b) -> {
            int result = base.compare(a, b);
            if (result == 0) {
                return a.getSize() - b.getSize();
            }
            return result;
        };
    }

    private static Comparator<ImageDirectory> thenByNumeric(Comparator<ImageDirectory> base) {
        return (a, b) -> {
            int result = base.compare(a, b);
            if (result == 0) {
                // Number-aware, so "album2" sorts before "album10".
                return NaturalOrder.compareFileNames(a.getName().toLowerCase(), b.getName().toLowerCase());
            }
            return result;
        };
    }

    private static Comparator<ImageDirectory> thenByDate(Comparator<ImageDirectory> base) {
        return (a, b) -> {
            int result = base.compare(a, b);
            if (result == 0) {
                // Ascending puts the smaller date value first.
                return Long.compare(a.getDate(), b.getDate());
            }
            return result;
        };
    }

    private static Comparator<ImageDirectory> thenByPath(Comparator<ImageDirectory> base) {
        return (a, b) -> {
            int result = base.compare(a, b);
            if (result == 0) {
                return a.getPath().compareTo(b.getPath());
            }
            return result;
        };
    }
}
