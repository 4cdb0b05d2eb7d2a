/*
 * Immutable value object for one scanned second-generation ID card: the constructor takes all nine
 * fields in a fixed order, and the getters return them unchanged with no parsing or validation.
 */
package com.bratevan.base;

import android.graphics.Bitmap;

/**
 * 二代证扫描结果：姓名、性别、民族、出生日期、住址、身份证号、签发机关、有效期、照片
 */
public class IDInfo {
    private final String name;
    private final String sex;
    private final String nation;
    private final String birthday;
    private final String address;
    private final String idCode;
    private final String department;
    /** 有效期截止日；国腾读卡器（ZKHT）给出的是整个有效期 "yyyy.MM.dd-yyyy.MM.dd" */
    private final String endDate;
    /** 照片，读卡器没有解出照片时为 null */
    private final Bitmap photo;

    /**
     * Arguments are stored exactly as given, nulls included. Callers must keep this order, because
     * seven adjacent String parameters let a swapped pair compile without error.
     */
    public IDInfo(String name, String sex, String nation, String birthday, String address,
            String idCode, String department, String endDate, Bitmap photo) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.idCode = idCode;
        this.department = department;
        this.endDate = endDate;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getDepartment() {
        return department;
    }

    public String getEndDate() {
        return endDate;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        // Builds a one-line labelled summary for logs. The photo appears only as present (有) or
        // absent (无), so no bitmap data ends up in the string.
        return "姓名:" + name + ",性别:" + sex + ",民族:" + nation + ",出生日期:" + birthday
                + ",住址:" + address + ",身份证号:" + idCode + ",签发机关:" + department
                + ",有效期:" + endDate + ",照片:" + (photo == null ? "无" : "有");
    }
}
