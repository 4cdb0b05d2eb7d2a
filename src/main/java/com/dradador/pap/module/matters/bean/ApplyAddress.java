/*
 * Immutable Parcelable holding an int id and three address strings. The Parcel constructor reads
 * the fields in the same order writeToParcel writes them, and CREATOR uses that constructor to
 * rebuild instances.
 */
package com.dradador.pap.module.matters.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存在本机的收件地址模板：起点、途经地和到达地
 */
public class ApplyAddress implements Parcelable {
    /**
     * All fields are final, so an instance cannot change after it is built or unparcelled.
     */
    private final int _id;
    private final String startAdress;
    private final String halfAddress;
    private final String arriveAddress;

    public ApplyAddress(int _id, String startAdress, String halfAddress, String arriveAddress) {
        this._id = _id;
        this.startAdress = startAdress;
        this.halfAddress = halfAddress;
        this.arriveAddress = arriveAddress;
    }

    /**
     * Reads must follow writeToParcel's order exactly (int, then start, half and arrive). Swapping
     * two lines would silently swap the strings.
     */
    private ApplyAddress(Parcel in) {
        _id = in.readInt();
        startAdress = in.readString();
        halfAddress = in.readString();
        arriveAddress = in.readString();
    }

    public int get_id() {
        return _id;
    }

    public String getStartAdress() {
        return startAdress;
    }

    public String getHalfAddress() {
        return halfAddress;
    }

    public String getArriveAddress() {
        return arriveAddress;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(startAdress);
        dest.writeString(halfAddress);
        dest.writeString(arriveAddress);
    }

    /**
     * The Parcelable machinery looks this field up by the exact name CREATOR, so it must stay
     * public static final.
     */
    public static final Creator<ApplyAddress> CREATOR = new Creator<ApplyAddress>() {
        @Override
        public ApplyAddress createFromParcel(Parcel in) {
            return new ApplyAddress(in);
        }

        @Override
        public ApplyAddress[] newArray(int size) {
            return new ApplyAddress[size];
        }
    };
}
