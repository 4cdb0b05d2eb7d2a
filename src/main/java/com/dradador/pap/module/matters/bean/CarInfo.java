/*
 * Immutable Parcelable holding an int id plus the plate number, driver and driver licence number.
 * The Parcel constructor and writeToParcel process the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.dradador.pap.module.matters.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存在本机的车辆模板：车牌号、驾驶员和驾驶证号（与 pubsrv.bean.CarInfo 不同）
 */
public class CarInfo implements Parcelable {
    /**
     * Every field is final, so an instance does not change after it is made.
     */
    private final int _id;
    private final String car_num;
    private final String driver;
    private final String driver_num;

    public CarInfo(int _id, String car_num, String driver, String driver_num) {
        this._id = _id;
        this.car_num = car_num;
        this.driver = driver;
        this.driver_num = driver_num;
    }

    /**
     * Reads the id, then the plate, the driver and the licence number. This must match
     * writeToParcel or the strings shift.
     */
    private CarInfo(Parcel in) {
        _id = in.readInt();
        car_num = in.readString();
        driver = in.readString();
        driver_num = in.readString();
    }

    public int get_id() {
        return _id;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getDriver() {
        return driver;
    }

    public String getDriver_num() {
        return driver_num;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(car_num);
        dest.writeString(driver);
        dest.writeString(driver_num);
    }

    /**
     * Looked up reflectively by name when unparcelling, so it must stay public static final and
     * named CREATOR.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
