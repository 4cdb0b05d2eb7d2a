/*
 * Maps each instance to one greenDAO row: a generated Long key plus String columns for the
 * employee, order, sender, receiver, two photo paths, a record id and a time. The full constructor
 * takes every column in field order. The empty one lets code fill a row through setters. No value
 * is checked here, so any column may be null or empty.
 */
package com.dradador.pap.module.express.module.enregister.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 未上传的寄件登记：表单内容和两张照片的本地路径，连上网后由 UpLoadService/WifiService 补传
 */
@Entity
public class EnRegisterBean {
    /**
     * id is a boxed Long so a new row can leave it null and have one assigned on insert.
     * autoincrement means SQLite does not hand out the ids of deleted rows again.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Every column, including ids and phone numbers, is plain text, so leading zeros and non-digit
     * characters are kept exactly as entered.
     */
    private String employeeid;
    private String employeeName;
    private String orderNo;
    private String senderIdNo;
    private String senderName;
    private String senderPhone;
    private String senderProvince;
    private String senderCity;
    private String senderArea;
    private String senderAddress;
    /**
     * senderAddressAuto is stored beside senderAddress as a separate column. Nothing here derives
     * one from the other, so each must be set on its own.
     */
    private String senderAddressAuto;
    private String receiverName;
    private String receiverPhone;
    private String receiverProvince;
    private String receiverCity;
    private String receiverArea;
    private String receiverAddress;
    /**
     * photos1 and photos2 hold file paths, not image bytes. A row read back is only complete while
     * those files still exist on disk.
     */
    private String photos1;
    private String photos2;
    /**
     * recordid is a String column separate from the local key id. Its value comes from whoever
     * fills the row.
     */
    private String recordid;
    /**
     * time is free text. Nothing here parses it, so its format is whatever the writer stores.
     */
    private String time;

    /**
     * Takes all 22 columns in field order, with id first. Passing null for id lets the insert
     * assign one, and a misplaced argument silently lands in the wrong column, since every
     * parameter after id is a String.
     */
    public EnRegisterBean(Long id, String employeeid, String employeeName, String orderNo,
            String senderIdNo, String senderName, String senderPhone, String senderProvince,
            String senderCity, String senderArea, String senderAddress, String senderAddressAuto,
            String receiverName, String receiverPhone, String receiverProvince,
            String receiverCity, String receiverArea, String receiverAddress, String photos1,
            String photos2, String recordid, String time) {
        this.id = id;
        this.employeeid = employeeid;
        this.employeeName = employeeName;
        this.orderNo = orderNo;
        this.senderIdNo = senderIdNo;
        this.senderName = senderName;
        this.senderPhone = senderPhone;
        this.senderProvince = senderProvince;
        this.senderCity = senderCity;
        this.senderArea = senderArea;
        this.senderAddress = senderAddress;
        this.senderAddressAuto = senderAddressAuto;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.receiverProvince = receiverProvince;
        this.receiverCity = receiverCity;
        this.receiverArea = receiverArea;
        this.receiverAddress = receiverAddress;
        this.photos1 = photos1;
        this.photos2 = photos2;
        this.recordid = recordid;
        this.time = time;
    }

    /**
     * A no-argument constructor lets the row be created empty and then filled field by field
     * through the setters.
     */
    public EnRegisterBean() {
    }

    /**
     * Plain accessors follow, one getter and setter pair per column, with no checks, conversion or
     * copying.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * An id that is set before insert is used as the row key instead of a generated one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeid() {
        return this.employeeid;
    }

    public void setEmployeeid(String employeeid) {
        this.employeeid = employeeid;
    }

    public String getEmployeeName() {
        return this.employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSenderIdNo() {
        return this.senderIdNo;
    }

    public void setSenderIdNo(String senderIdNo) {
        this.senderIdNo = senderIdNo;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhone() {
        return this.senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderProvince() {
        return this.senderProvince;
    }

    public void setSenderProvince(String senderProvince) {
        this.senderProvince = senderProvince;
    }

    public String getSenderCity() {
        return this.senderCity;
    }

    public void setSenderCity(String senderCity) {
        this.senderCity = senderCity;
    }

    public String getSenderArea() {
        return this.senderArea;
    }

    public void setSenderArea(String senderArea) {
        this.senderArea = senderArea;
    }

    public String getSenderAddress() {
        return this.senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderAddressAuto() {
        return this.senderAddressAuto;
    }

    public void setSenderAddressAuto(String senderAddressAuto) {
        this.senderAddressAuto = senderAddressAuto;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return this.receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverProvince() {
        return this.receiverProvince;
    }

    public void setReceiverProvince(String receiverProvince) {
        this.receiverProvince = receiverProvince;
    }

    public String getReceiverCity() {
        return this.receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverArea() {
        return this.receiverArea;
    }

    public void setReceiverArea(String receiverArea) {
        this.receiverArea = receiverArea;
    }

    public String getReceiverAddress() {
        return this.receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getPhotos1() {
        return this.photos1;
    }

    public void setPhotos1(String photos1) {
        this.photos1 = photos1;
    }

    public String getPhotos2() {
        return this.photos2;
    }

    public void setPhotos2(String photos2) {
        this.photos2 = photos2;
    }

    public String getRecordid() {
        return this.recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
