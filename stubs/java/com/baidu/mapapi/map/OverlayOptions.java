/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * What to add to the map; BaiduMap.addOverlay makes the Overlay from it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
