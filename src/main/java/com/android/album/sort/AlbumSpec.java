/*
 * Holds one album's view settings, namely name, sort key, item count, selection flag and media
 * filter, and carries them through a Parcel or Java serialization.
 */
package com.android.album.sort;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlbumSpec implements Parcelable, Serializable {
    int count;
    /**
     * Not set by the constructor; a parcel may bring it back as null.
     */
    MediaFilter filter = MediaFilter.ALL;
    public boolean selected;
    int sortKey;
    String name;

    public static final Parcelable.Creator<AlbumSpec> CREATOR = new Parcelable.Creator<AlbumSpec>() {
        @Override
        public AlbumSpec createFromParcel(Parcel source) {
            return new AlbumSpec(source);
        }

        @Override
        public AlbumSpec[] newArray(int size) {
            return new AlbumSpec[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public static AlbumSpec createDefault() {
        // A default spec: no name, sorted by date, count 1, not selected.
        return new AlbumSpec(null, SortField.DATE.getValue(), 1, 0);
    }

    /**
     * selected becomes true only when the selected argument is exactly 1.
     */
    AlbumSpec(String name, int sortKey, int count, int selected) {
        this.name = name;
        this.sortKey = sortKey;
        this.count = count;
        this.selected = selected == 1;
    }

    protected AlbumSpec(Parcel in) {
        name = in.readString();
        sortKey = in.readInt();
        count = in.readInt();
        selected = in.readByte() != 0;
        int filterOrdinal = in.readInt();
        // The ordinal indexes MediaFilter.values(), so reordering its constants changes what
        // existing parcels decode to; -1 restores null.
        filter = filterOrdinal == -1 ? null : MediaFilter.values()[filterOrdinal];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write the same fields in the same order the Parcel constructor reads them.
        dest.writeString(name);
        dest.writeInt(sortKey);
        dest.writeInt(count);
        dest.writeByte(selected ? (byte) 1 : 0);
        dest.writeInt(filter == null ? -1 : filter.ordinal());
    }
}
