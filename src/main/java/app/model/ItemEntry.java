/*
 * Holds one page of a page type from the criteria download, keeping only its id, three names and
 * industry id. It writes these as five strings to a Parcel so it can pass between pages in a
 * Bundle. Android rebuilds it through CREATOR and the Parcel constructor, which read the same
 * fields in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a page type (an index, or an industry) from the alert criteria download. It travels
 * to the alert list pages in a Bundle, hence Parcelable.
 *
 **/
public class ItemEntry implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TargetParcelCreator();

    /** The page id. */
    public String id;
    /** English, traditional Chinese and simplified Chinese names. */
    public String name;
    public String nameSecondLanguage;
    public String nameThirdLanguage;
    /** The industry id (ind_id); "" when the page has none. */
    public String type;

    /**
     * Only the page id, the three names and the industry id are kept; the other page details are
     * not used.
     */
    public ItemEntry(String page, String engName, String chiName, String schiName, String shortName,
                     String pageLink, String longSortId, String groupId, String effective, String indId) {
        this.id = page;
        this.name = engName;
        this.nameSecondLanguage = chiName;
        this.nameThirdLanguage = schiName;
        // The industry id is stored in the field named type. For example, a page with indId ""
        // keeps type "" through parceling.
        this.type = indId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public ItemEntry(Parcel in) {
        // The order must match writeToParcel exactly, because a Parcel has no field names.
        // Swapping two reads would silently mix up the names.
        this.id = in.readString();
        this.name = in.readString();
        this.nameSecondLanguage = in.readString();
        this.nameThirdLanguage = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameSecondLanguage);
        dest.writeString(nameThirdLanguage);
        dest.writeString(type);
    }
}
