/*
 * Stand-in for the Baidu Map SDK's search part (com.baidu.mapapi.search, not served by any
 * registry). A place that a POI search found: name, address, city and position (bd09ll).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
