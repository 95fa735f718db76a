/*
 * Holds one alert criterion from the criteria download and flattens it into a Parcel so it can
 * pass between pages in a Bundle. writeToParcel and the Parcel constructor must keep the same
 * field order. The input list and the page type set go through Java serialization, while the
 * scalar fields are written directly. Android uses CREATOR to rebuild instances on the receiving
 * side.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One alert criterion from the alert criteria download. It travels to the alert list pages in a
 * Bundle, hence Parcelable.
 *
 **/
public class CriterionEntry implements Parcelable {
    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ItemParcelCreator();

    public int id;
    /** English, traditional Chinese and simplified Chinese names. */
    public String name;
    public String nameSecondLanguage;
    public String nameThirdLanguage;
    /** The condition's xml name. */
    public String details;
    /**
     * The criterion's input set: SimpleEntry items whose key is the input id and whose value is the
     * input type ("float" or ""). Null when the criterion has no input set.
     */
    public ArrayList parameters;
    /** The alert category id. */
    public int type;
    /** The page types (1 stock, 4 index, 60/61 industry) the criterion applies to. */
    public Set setNPageTypeID;

    public CriterionEntry(int criterionId, String engName, String chiName, String schiName, String cond,
                          ArrayList inputSet, HashSet pageTypes, int catId) {
        this.id = criterionId;
        this.name = engName;
        this.nameSecondLanguage = chiName;
        this.nameThirdLanguage = schiName;
        this.details = cond;
        this.parameters = inputSet;
        this.setNPageTypeID = pageTypes;
        this.type = catId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public CriterionEntry(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.nameSecondLanguage = in.readString();
        this.nameThirdLanguage = in.readString();
        this.details = in.readString();
        // The casts trust that the serialized objects are of the types writeToParcel stored. A
        // null field round-trips as null.
        this.parameters = (ArrayList) in.readSerializable();
        this.setNPageTypeID = (Set) in.readSerializable();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameSecondLanguage);
        dest.writeString(nameThirdLanguage);
        dest.writeString(details);
        // Serialization covers the list's items too, so each input entry must be Serializable.
        dest.writeSerializable(parameters);
        // Set itself is not Serializable, so the field is cast to HashSet. Any other Set
        // implementation assigned to the public field would throw ClassCastException here.
        dest.writeSerializable((HashSet) setNPageTypeID);
        dest.writeInt(type);
    }
}
