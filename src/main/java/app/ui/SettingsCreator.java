/*
 * Parcelable creator for AlertSettingFragment: newArray builds typed arrays, while
 * createFromParcel reads nothing and returns null.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class SettingsCreator implements Parcelable.Creator {

    @Override
    public Object[] newArray(int size) {
        return new AlertSettingFragment[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return null;
    }
}
