/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * A place of the base map that the user tapped. This stand-in draws no base map, so it never
 * reports one; the type is here for OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
