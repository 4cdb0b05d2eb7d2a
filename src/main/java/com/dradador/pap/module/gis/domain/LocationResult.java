/*
 * Carries the outcome of one location request, a success or failure type plus an optional
 * LocationInfo, in a form that can cross processes as a Parcel.
 */
package com.dradador.pap.module.gis.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 定位结果封装抽象(支持跨进程序列化)。
 */
public class LocationResult implements Parcelable {
    private final ResultType mType;
    private LocationInfo mLocation;

    /**
     * Reads the fields in the order writeToParcel writes them: the integer type code first, then
     * the location data.
     */
    LocationResult(Parcel in) {
        int tmpType = in.readInt();
        mType = ResultType.fromCode(tmpType);
        this.mLocation = LocationInfo.fromParcel(in);
    }

    public LocationResult(ResultType resultType) {
        mType = resultType;
    }

    public final void setLocationInfo(LocationInfo location) {
        this.mLocation = location;
    }

    public final LocationInfo getLocation() {
        return mLocation;
    }

    public final boolean isSuccess() {
        // A type left null by fromCode counts as not successful.
        if (ResultType.SUCCESS == mType) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type's numeric code, then the location only when one is set; a result built
        // with the public constructor and never given a location writes the code alone.
        dest.writeInt(mType.mCode);
        if (mLocation != null) {
            mLocation.writeToParcel(dest, flags);
        }
    }

    public static enum ResultType {
        /**
         * 定位成功
         */
        SUCCESS(0),
        /**
         * 定位失败
         */
        FAILURE(1);
        private int mCode;

        private ResultType(int code) {
            mCode = code;
        }

        /**
         * 根据编码值返回枚举的身份码
         * 
         * @param code
         * @return
         */
        public static ResultType fromCode(int code) {
            // Linear search over the constants; a code with no match, such as 2, returns null
            // instead of throwing.
            ResultType retMode = null;
            ResultType[] models = ResultType.values();
            for (ResultType mode : models) {
                if (mode.mCode == code) {
                    retMode = mode;
                    break;
                }
            }
            return retMode;
        }
    }

    public static final Parcelable.Creator<LocationResult> CREATOR = new Parcelable.Creator<LocationResult>() {
        public LocationResult createFromParcel(Parcel in) {
            return new LocationResult(in);
        }

        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
