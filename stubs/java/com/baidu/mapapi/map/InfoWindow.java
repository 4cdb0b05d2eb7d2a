/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * A view shown over the map above a point: its bottom centre sits yOffset pixels below the point
 * (a negative offset lifts it).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
