/*
 * Adapter that shows a mixed list of search hits, drawing name, address, a numbered marker and a
 * distance for each row. Items may be PoiInfo or PoiPointInfo, and getView reads each kind through
 * its own accessors into one LatLng. setLocation stores the current position and redraws. Each row
 * then measures from that position to its own point and formats metres or kilometres.
 */
package com.dradador.pap.module.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dradador.pap.R;
import com.dradador.pap.module.map.PoiPointSearch;
import com.dradador.pap.module.map.entity.PoiPointInfo;

import java.util.ArrayList;

/**
 * 地图检索结果列表：百度检索结果（PoiInfo）和警务信息点（PoiPointInfo，坐标已转为百度坐标），
 * 每行的序号图标与地图上的标注一致，定位后显示与当前位置的距离
 */
public class MKPoiInfoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds both result kinds in one list. getView tells them apart by instanceof.
     */
    private final ArrayList<Object> data;
    /**
     * Null until setLocation is called; until then every distance cell stays blank.
     */
    private LatLng location;

    public MKPoiInfoAdapter(Context context, ArrayList<Object> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * 当前位置（百度坐标），用来算距离
     */
    public void setLocation(LatLng location) {
        this.location = location;
        // Redraws the visible rows so their distances appear or update right away.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; it is inflated only when none is available.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_poi_item, parent, false);
        }
        ImageView mark = (ImageView) convertView.findViewById(R.id.iv_mark);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView address = (TextView) convertView.findViewById(R.id.tv_address);
        TextView distance = (TextView) convertView.findViewById(R.id.tv_distance);

        Object item = data.get(position);
        LatLng point = null;
        if (item instanceof PoiInfo) {
            PoiInfo info = (PoiInfo) item;
            name.setText(info.name);
            address.setText(info.address);
            point = info.location;
        } else if (item instanceof PoiPointInfo) {
            PoiPointInfo info = (PoiPointInfo) item;
            name.setText(info.getName());
            address.setText(info.getFullAddress());
            if (info.getGeometry() != null) {
                // LatLng takes latitude first, so the geometry's Y becomes latitude and X becomes
                // longitude.
                point = new LatLng(info.getGeometry().getY(), info.getGeometry().getX());
            }
        }
        // The marker index wraps with the array length. With 10 icons, row 12 would show icon 2,
        // matching the map's numbering only while positions agree.
        mark.setImageResource(PoiPointSearch.iconMap[position % PoiPointSearch.iconMap.length]);
        // Blank when either end of the measurement is unknown.
        distance.setText(location == null || point == null ? "" : formatDistance(DistanceUtil.getDistance(location, point)));
        return convertView;
    }

    /**
     * Below 1000 the value is rounded to whole metres, so 456.6 gives "457米". Otherwise it is
     * kilometres with one decimal, so 1234 gives "1.2公里".
     */
    private static String formatDistance(double meters) {
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return String.format("%.1f公里", meters / 1000);
    }
}
