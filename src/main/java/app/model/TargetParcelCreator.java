/*
 * Parcelable.Creator that rebuilds ItemEntry objects from a Parcel and allocates ItemEntry arrays
 * of the requested size.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable Creator for ItemEntry
 *
 **/
public final class TargetParcelCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new ItemEntry(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ItemEntry[size];
    }
}
