/*
 * Immutable Parcelable holding an int id and five strings for a lawyer. writeToParcel and the
 * private Parcel constructor handle the fields in one shared order, and CREATOR uses that
 * constructor to restore the object on the other side of a Parcel.
 */
package com.dradador.pap.module.matters.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 律师信息（执业证号、所在地区、联系电话、律所），保存在本机，供律师承诺书选用
 */
public class LawyerBean implements Parcelable {
    /**
     * All fields are final, so values cannot be changed after construction or unparcelling.
     */
    private final int id;
    private final String name;
    private final String certificateNum;
    private final String area;
    private final String mobile;
    private final String office;

    public LawyerBean(int id, String name, String certificateNum, String area, String mobile, String office) {
        this.id = id;
        this.name = name;
        this.certificateNum = certificateNum;
        this.area = area;
        this.mobile = mobile;
        this.office = office;
    }

    /**
     * The field order (id, name, certificateNum, area, mobile, office) must match writeToParcel
     * exactly. A mismatch swaps strings without any error.
     */
    private LawyerBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        certificateNum = in.readString();
        area = in.readString();
        mobile = in.readString();
        office = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public String getArea() {
        return area;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOffice() {
        return office;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as an int, followed by the strings in declaration order.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(certificateNum);
        dest.writeString(area);
        dest.writeString(mobile);
        dest.writeString(office);
    }

    /**
     * Must keep the exact name CREATOR for the Parcelable framework to find it.
     */
    public static final Creator<LawyerBean> CREATOR = new Creator<LawyerBean>() {
        @Override
        public LawyerBean createFromParcel(Parcel in) {
            return new LawyerBean(in);
        }

        @Override
        public LawyerBean[] newArray(int size) {
            return new LawyerBean[size];
        }
    };
}
