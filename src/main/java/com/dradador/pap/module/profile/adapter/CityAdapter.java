/*
 * One list adapter is reused for three levels. The caller swaps rows with setDatas and the level
 * with setCurrentType, then must call notifyDataSetChanged itself. The three selection indexes are
 * kept separately, so returning to an earlier level still ticks the row chosen there.
 */
package com.dradador.pap.module.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dradador.pap.R;

import java.util.ArrayList;

/**
 * 省、市、区三级选择共用的列表：currentType 0 省、1 市、2 区，各级选中的行分别记下（-1 为未选），
 * 当前一级的选中行打勾
 */
public class CityAdapter extends BaseAdapter {
    private ArrayList<String> datas;
    private final Context context;
    private int currentType;
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int areaIndex = -1;

    public CityAdapter(ArrayList<String> datas, Context context, int type) {
        this.datas = datas;
        this.context = context;
        this.currentType = type;
    }

    public void setDatas(ArrayList<String> datas) {
        // Replaces the list reference only; no redraw happens until the caller notifies.
        this.datas = datas;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getProvinceIndex() {
        return provinceIndex;
    }

    public void setProvinceIndex(int provinceIndex) {
        this.provinceIndex = provinceIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
        }
        // The cast requires the root view of city_item to be a CheckedTextView.
        CheckedTextView name = (CheckedTextView) convertView;
        name.setText(datas.get(position));
        // Picks the index for the current level; any type other than 0 or 1 falls through to
        // areaIndex. For example, type 1 with cityIndex 3 ticks row 3 only.
        int selected = currentType == 0 ? provinceIndex : currentType == 1 ? cityIndex : areaIndex;
        // -1 never equals a position, so nothing is ticked until an index is set; setting the
        // state on every call clears the tick left on a recycled row.
        name.setChecked(position == selected);
        return convertView;
    }
}
