/*
 * Holds four mutable fields, each with a getter and a setter, and has no constructor of its own,
 * so a JSON mapper or a caller can fill it one field at a time.
 */
package com.dradador.pap.module.pubsrv.bean;

/**
 * 绑定请求（econsole/api/bind 的 JSON）：驾驶证号 drivingLicense、档案编号 fn、用户 userId；
 * 已绑定车辆的列表里带车牌 lpn
 */
public class DriverBindInfo {

    private String drivingLicense;
    private String fn;
    /**
     * userId is an int, so if it is never set it stays 0.
     */
    private int userId;
    private String lpn;

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }
}
