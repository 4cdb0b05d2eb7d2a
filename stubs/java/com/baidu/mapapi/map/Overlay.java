/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * Something drawn on the map; BaiduMap.addOverlay returns it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
}
