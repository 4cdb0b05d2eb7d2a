/*
 * Holds one point of interest: its id, name, full address and a nested Geometry with the
 * coordinates. Each field has a getter and a setter, and Geometry has its own x and y pair.
 */
package com.dradador.pap.module.map.entity;

/**
 * 地理服务返回的信息点（fastjson 按属性名解析）；geometry 的 x 为经度、y 为纬度
 */
public class PoiPointInfo {
    private String id;
    private String name;
    private String fullAddress;
    /**
     * Left null when no geometry was set, so callers must check it before reading x or y.
     */
    private Geometry geometry;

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

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * 坐标：x 经度，y 纬度
     */
    public static class Geometry {
        /**
         * Primitive doubles that default to 0.0 when they are never set.
         */
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }
}
