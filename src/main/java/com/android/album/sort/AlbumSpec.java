package com.android.album.sort;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The parcel layout is name, sortKey, count, selected as one byte, then the filter ordinal. The
 * reading constructor must keep this exact order.
 */
public class AlbumSpec implements Parcelable, Serializable {
    int count;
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
        return new AlbumSpec(null, SortField.DATE.getValue(), 1, 0);
    }

    /**
     * selected becomes true only when selected2 is exactly 1.
     */
    AlbumSpec(String name2, int sortKey2, int count2, int selected2) {
        name = name2;
        sortKey = sortKey2;
        count = count2;
        selected = selected2 == 1;
    }

    protected AlbumSpec(Parcel in) {
        name = in.readString();
        sortKey = in.readInt();
        count = in.readInt();
        selected = in.readByte() != 0;
        int tmpFilter = in.readInt();
        // A value of -1 stands for a null filter. Any other value indexes MediaFilter.values(), so
        // reordering MediaFilter changes what stored parcels decode to.
        filter = tmpFilter == -1 ? null : MediaFilter.values()[tmpFilter];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(sortKey);
        dest.writeInt(count);
        dest.writeByte(selected ? (byte) 1 : 0);
        dest.writeInt(filter == null ? -1 : filter.ordinal());
    }
}
