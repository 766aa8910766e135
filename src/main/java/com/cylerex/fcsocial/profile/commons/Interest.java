/*
 * An immutable Parcelable value holding an interest's category name and id, plus the interest's
 * own name and id, so it can travel in a Parcel, for example inside a Bundle or Intent. The Parcel
 * constructor and writeToParcel mirror each other field by field. Android rebuilds instances
 * through CREATOR.
 */
package com.cylerex.fcsocial.profile.commons;

import android.os.Parcel;
import android.os.Parcelable;

public class Interest implements Parcelable {

    private String interestCatagory;
    private int interestCatagoryId;
    private String interestName;
    private int interestId;

    public Interest(String interestCatagory, int interestCatagoryId, String interestName, int interestId) {
        this.interestCatagory = interestCatagory;
        this.interestCatagoryId = interestCatagoryId;
        this.interestName = interestName;
        this.interestId = interestId;
    }

    /**
     * Reads must follow writeToParcel's order exactly (string, int, string, int); reordering
     * either side would shift every later field.
     */
    public Interest(Parcel in) {
        interestCatagory = in.readString();
        interestCatagoryId = in.readInt();
        interestName = in.readString();
        interestId = in.readInt();
    }

    /**
     * CREATOR is the static factory Android looks up to rebuild Interest objects and arrays from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Interest createFromParcel(Parcel parcel) {
            return new Interest(parcel);
        }

        @Override
        public Interest[] newArray(int i) {
            return new Interest[i];
        }
    };

    public int getCatagoryId() {
        return interestCatagoryId;
    }

    public String getCatagoryName() {
        return interestCatagory;
    }

    public int getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(interestCatagory);
        parcel.writeInt(interestCatagoryId);
        parcel.writeString(interestName);
        parcel.writeInt(interestId);
    }
}
