/*
 * Holds one location fix and writes it to, or reads it from, an Android Parcel in a fixed field
 * order. The class does not implement Parcelable, so writeToParcel and fromParcel are called
 * directly by the code that carries it. Only latitude and longitude can be read back through
 * getters; the other fields are set and then travel only through the parcel.
 */
package com.dradador.pap.module.gis.domain;

import android.os.Parcel;

/**
 * 一次定位的结果：坐标、精度、时间、定位类型和地址；随 LocationResult 跨进程传递
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private String street;
    private String time;
    private int locationType;
    /**
     * Kept as text, not a number, and written to the parcel as a string.
     */
    private String radius;
    private String fullAddress;
    private String address;
    private String city;
    private String district;
    private String province;
    private String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /** 精度半径（米） */
    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    /**
     * 按 fromParcel 读取的顺序写入
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field here needs the same change in fromParcel,
        // otherwise every later value is read from the wrong offset.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Parcel.writeString accepts null, and readString then returns null, so unset string
        // fields survive the round trip.
        dest.writeString(street);
        dest.writeString(time);
        dest.writeInt(locationType);
        dest.writeString(radius);
        dest.writeString(fullAddress);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(province);
        dest.writeString(streetNumber);
    }

    /**
     * 读取 writeToParcel 写入的位置；LocationResult 没有位置时不写，这时 Parcel 已读完，返回 null
     */
    public static LocationInfo fromParcel(Parcel in) {
        // dataAvail is the bytes left after the read position, so a parcel already read to its end
        // gives null instead of a location of zeros.
        if (in.dataAvail() <= 0) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        // Reads in exactly the order writeToParcel wrote: two doubles, two strings, an int, then
        // seven strings.
        info.latitude = in.readDouble();
        info.longitude = in.readDouble();
        info.street = in.readString();
        info.time = in.readString();
        info.locationType = in.readInt();
        info.radius = in.readString();
        info.fullAddress = in.readString();
        info.address = in.readString();
        info.city = in.readString();
        info.district = in.readString();
        info.province = in.readString();
        info.streetNumber = in.readString();
        return info;
    }
}
