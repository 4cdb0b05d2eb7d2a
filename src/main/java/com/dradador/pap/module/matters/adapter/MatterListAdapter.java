/*
 * Adapter that shows one MatterItem per row of a list, displaying its projectCaseName. It uses the
 * same row layout as MatterAppointAdapter.
 */
package com.dradador.pap.module.matters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.MatterItem;

import java.util.ArrayList;

/**
 * 办事指南的事项列表：每行显示事项名称
 */
public class MatterListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so edits made by the caller appear after notifyDataSetChanged.
     */
    private final ArrayList<MatterItem> list;

    public MatterListAdapter(Context context, ArrayList<MatterItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MatterItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when nothing is recycled. The name is rebound on every call, so reused
        // rows never keep stale text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.matter_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_matter_name)).setText(getItem(position).getProjectCaseName());
        return convertView;
    }
}
