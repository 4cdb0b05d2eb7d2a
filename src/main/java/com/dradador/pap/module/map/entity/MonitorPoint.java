/*
 * Plain holder for one monitor point: an id, a name, an address, a coordinate pair and an image
 * URL, each with a getter and a setter. MonitorPointDao copies these fields to and from the
 * columns of its table one for one.
 */
package com.dradador.pap.module.map.entity;

/**
 * 监控点，econsole/api/query/monitors 返回的数组元素（fastjson 按属性名解析）
 */
public class MonitorPoint {
    private String id;
    private String name;
    private String address;
    /**
     * A primitive double, so a point whose value was never set reads as 0.0, not null.
     */
    private double longitude;
    private double latitude;
    /**
     * Stored in the IMAGE_URL column and the kind of address that MonitorPicLoader downloads from.
     */
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
