/*
 * Shows the name of each MoveCarType from a caller-supplied list, reusing row views. The list is
 * kept by reference, so changes the caller makes show after notifyDataSetChanged.
 */
package com.dradador.pap.module.movecar.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.movecar.bean.MoveCarType;

import java.util.ArrayList;

/**
 * 车型选择列表
 */
public class MoveCarAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<MoveCarType> list;

    public MoveCarAdapter(Context context, ArrayList<MoveCarType> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; the name is then set on every call so a
            // reused row never shows a stale name.
            convertView = inflater.inflate(R.layout.move_car_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_car_type_name)).setText(list.get(position).getName());
        return convertView;
    }
}
