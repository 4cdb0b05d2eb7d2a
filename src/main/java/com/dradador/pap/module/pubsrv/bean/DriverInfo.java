/*
 * Holds one driving licence as a serializable value so it can go into a Bundle or an Intent extra.
 * All fields are set once in the constructor; only id can change afterwards, through setId.
 */
package com.dradador.pap.module.pubsrv.bean;

import java.io.Serializable;

/**
 * 本地保存的驾驶证（表 DriverInfo，由 DriverInfoDAO 读写）：驾驶证号、档案编号，
 * 以及姓名、准驾车型、累积记分、有效期止，id 是绑定时服务端给的编号
 */
public class DriverInfo implements Serializable {

    private String license;
    private String profile;
    private String name;
    private String carType;
    /**
     * score and validDate are kept as strings exactly as received, so no arithmetic or date
     * parsing happens here.
     */
    private String score;
    private String validDate;
    private int id;

    /**
     * The argument order is license, profile, name, carType, score, validDate, id; DriverInfoDAO
     * and DriveLicenseQueryUi both depend on it, and DriveLicenseQueryUi passes id 0.
     */
    public DriverInfo(String license, String profile, String name, String carType, String score,
                      String validDate, int id) {
        this.license = license;
        this.profile = profile;
        this.name = name;
        this.carType = carType;
        this.score = score;
        this.validDate = validDate;
        this.id = id;
    }

    public String getLicense() {
        return license;
    }

    public String getProfile() {
        return profile;
    }

    public String getName() {
        return name;
    }

    public String getCarType() {
        return carType;
    }

    public String getScore() {
        return score;
    }

    public String getValidDate() {
        return validDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
