/*
 * Holds four string fields of a residence permit record and implements Parcelable so it can be
 * passed between Android components. The parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package com.dradador.pap.module.pubsrv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 居住证信息（PMSelect/GetJZZInfo 应答的数组元素）：姓名、性别、是否已制证、居住状态
 */
public class ResidencePermit implements Parcelable {

    private String userName;
    private String sex;
    private String isPost;
    private String livingStatus;

    public ResidencePermit() {
    }

    /**
     * Reads in the same order writeToParcel writes: userName, sex, isPost, livingStatus. Swapping
     * two lines in only one of the two methods would, for example, put the sex value into
     * userName.
     */
    protected ResidencePermit(Parcel in) {
        userName = in.readString();
        sex = in.readString();
        isPost = in.readString();
        livingStatus = in.readString();
    }

    /**
     * The platform looks up this static CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<ResidencePermit> CREATOR = new Creator<ResidencePermit>() {
        @Override
        public ResidencePermit createFromParcel(Parcel in) {
            return new ResidencePermit(in);
        }

        @Override
        public ResidencePermit[] newArray(int size) {
            return new ResidencePermit[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public String getLivingStatus() {
        return livingStatus;
    }

    public void setLivingStatus(String livingStatus) {
        this.livingStatus = livingStatus;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(sex);
        dest.writeString(isPost);
        dest.writeString(livingStatus);
    }
}
