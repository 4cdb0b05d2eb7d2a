/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * A change of the map's status, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    /**
     * 由当前状态和地图视图的大小（像素）得出新状态
     */
    abstract MapStatus apply(MapStatus current, int width, int height);
}
