/*
 * Parcelable.Creator that rebuilds CriterionEntry objects through their Parcel constructor and
 * allocates CriterionEntry arrays of the requested size.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable Creator for CriterionEntry
 *
 **/
public final class ItemParcelCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new CriterionEntry(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new CriterionEntry[size];
    }
}
