/*
 * Immutable Parcelable holding an int id and six text fields. writeToParcel and the private Parcel
 * constructor handle the fields in one shared order, and CREATOR uses that constructor to rebuild
 * instances from a Parcel.
 */
package com.dradador.pap.module.matters.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存在本机的申请人模板：单位、电话、联系人、货物、所属大队和申请内容
 */
public class ApplyUserInfo implements Parcelable {
    /**
     * All final, so a copy passed between screens cannot be edited in place.
     */
    private final int _id;
    private final String unit;
    private final String phone;
    private final String person;
    private final String goods;
    private final String brigade;
    private final String apply_content;

    public ApplyUserInfo(int _id, String unit, String phone, String person, String goods, String brigade, String apply_content) {
        this._id = _id;
        this.unit = unit;
        this.phone = phone;
        this.person = person;
        this.goods = goods;
        this.brigade = brigade;
        this.apply_content = apply_content;
    }

    /**
     * The order here (id, unit, phone, person, goods, brigade, apply_content) must mirror
     * writeToParcel. Adding a field means adding it in the same place in both.
     */
    private ApplyUserInfo(Parcel in) {
        _id = in.readInt();
        unit = in.readString();
        phone = in.readString();
        person = in.readString();
        goods = in.readString();
        brigade = in.readString();
        apply_content = in.readString();
    }

    public int get_id() {
        return _id;
    }

    public String getUnit() {
        return unit;
    }

    public String getPhone() {
        return phone;
    }

    public String getPerson() {
        return person;
    }

    public String getGoods() {
        return goods;
    }

    public String getBrigade() {
        return brigade;
    }

    public String getApply_content() {
        return apply_content;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel contains only primitives and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel format that the Parcel constructor reads back.
        dest.writeInt(_id);
        dest.writeString(unit);
        dest.writeString(phone);
        dest.writeString(person);
        dest.writeString(goods);
        dest.writeString(brigade);
        dest.writeString(apply_content);
    }

    /**
     * Must be named CREATOR and stay public static for Parcelable lookup to find it.
     */
    public static final Creator<ApplyUserInfo> CREATOR = new Creator<ApplyUserInfo>() {
        @Override
        public ApplyUserInfo createFromParcel(Parcel in) {
            return new ApplyUserInfo(in);
        }

        @Override
        public ApplyUserInfo[] newArray(int size) {
            return new ApplyUserInfo[size];
        }
    };
}
