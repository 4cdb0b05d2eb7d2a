/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry).
 * The options the app sets on a LocationClient. The stand-in client uses the address type (only
 * "all" keeps the address fields) and the scan span (1000 ms or more repeats the result while
 * started); GPS and coordinate type are kept as set.
 */
package com.baidu.location;

public class LocationClientOption {
    String addrType;
    boolean openGps;
    String coorType;
    int scanSpan;

    /**
     * "all" 时定位结果带地址信息
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 坐标类型，如 "bd09ll"
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * 定位间隔（毫秒），小于 1000 时只定位一次
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
