/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * A marker on the map: a position, its icon (anchored at the icon's bottom centre) and the extra
 * data the app attaches to it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final BitmapDescriptor icon;
    private final LatLng position;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
