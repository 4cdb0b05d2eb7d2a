/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry).
 * The view that shows a BaiduMap: it draws the markers and the user's location over a plain
 * background, turns taps and drags into map clicks, marker clicks and moves, places the info
 * window over its point, and reports the map loaded once attached to a window.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 是否显示缩放按钮（替身不画缩放按钮，只记下设置） */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty in this stub, whereas the SDK's MapView.onResume resumes map rendering when the host
     * activity resumes.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, whereas the SDK's MapView.onPause pauses map rendering while the
     * activity is in the background.
     */
    public void onPause() {
    }

    /** 地图销毁：清除覆盖物 */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.loaded();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger taps and drags are handled. Other actions, a second pointer among them,
        // fall to the default and are consumed, so pinch zoom and rotation, which the SDK's map
        // view supports, do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.dragStart();
                }
                if (dragging) {
                    map.dragBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    map.tap(Math.round(event.getX()), Math.round(event.getY()));
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    void showInfoWindow(InfoWindow window) {
        addView(window.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow(InfoWindow window) {
        removeView(window.view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow();
        if (window != null && window.view.getParent() == this) {
            View v = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int l = p.x - v.getMeasuredWidth() / 2;
            int b = p.y + window.yOffset;
            v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Projection projection = map.getProjection();
        for (Marker marker : map.markers()) {
            Bitmap icon = marker.icon == null ? null : marker.icon.bitmap(getContext());
            if (icon != null && !icon.isRecycled()) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
        if (map.showsMyLocation()) {
            MyLocationData data = map.getLocationData();
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
