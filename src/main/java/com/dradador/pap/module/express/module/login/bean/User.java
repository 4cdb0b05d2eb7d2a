/*
 * Mutable bean for the courier object nested in LoginCode.DataBean: ten string fields, each read
 * and written through one getter and one setter, with no checks and no logic. The accessor names
 * follow the JavaBean pattern on the field names, so renaming a field or its accessors changes the
 * property name that anything mapping this class by name will look for.
 */
package com.dradador.pap.module.express.module.login.bean;

/**
 * The courier returned by a successful login. Every field is a plain string, stored as it is.
 */
public class User {
    private String accountAddress;
    private String dbId;
    private String gridid;
    private String gridName;
    private String homeAddress;
    private String idCardNo;
    private String name;
    private String phone;
    private String sex;
    private String uploadDataMode;

    public String getAccountAddress() {
        return accountAddress;
    }

    public void setAccountAddress(String accountAddress) {
        this.accountAddress = accountAddress;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * The property here is gridid, all lower case after grid, unlike gridName below; keep field
     * and accessors matched if either is renamed.
     */
    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUploadDataMode() {
        return uploadDataMode;
    }

    public void setUploadDataMode(String uploadDataMode) {
        this.uploadDataMode = uploadDataMode;
    }
}
