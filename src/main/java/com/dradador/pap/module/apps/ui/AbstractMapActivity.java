/*
 * Base activity for map screens. It forwards the activity's resume, pause and destroy to the
 * MapView that the subclass supplies through getMapView. The protected map, builder and status
 * fields are left for subclasses to set and use.
 */
package com.dradador.pap.module.apps.ui;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;

/**
 * 地图界面基类：子类在 onCreate 中取得地图（mBaiduMap）并设置初始状态，
 * 地图视图随界面的 onResume/onPause/onDestroy 恢复、暂停和销毁
 */
public abstract class AbstractMapActivity extends Activity {

    /**
     * Assigned by subclasses; this class never sets them.
     */
    protected BaiduMap mBaiduMap;
    protected MapStatus.Builder mBuilder;
    protected MapStatusUpdate mapStatusUpdate;
    /** 初始缩放级别 */
    protected float currentZoomLevel = 14f;

    /**
     * 界面上的地图视图
     */
    protected abstract MapView getMapView();

    @Override
    protected void onResume() {
        super.onResume();
        // getMapView may return null, so each forward is guarded.
        if (getMapView() != null) {
            getMapView().onResume();
        }
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the superclass call, and resumed after it,
        // mirroring the activity lifecycle.
        if (getMapView() != null) {
            getMapView().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (getMapView() != null) {
            getMapView().onDestroy();
        }
        super.onDestroy();
    }
}
