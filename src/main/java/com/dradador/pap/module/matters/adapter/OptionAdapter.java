/*
 * Adapter for one column of option names. It highlights the row whose position equals
 * selectPosition, and selectPosition(int) changes that index and redraws the list.
 */
package com.dradador.pap.module.matters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.OptionItem;

import java.util.ArrayList;

/**
 * 筛选菜单的一列选项；selectPosition 标出选中的一行（-1 为没有）
 */
public class OptionAdapter extends BaseAdapter {
    private final ArrayList<OptionItem> list;
    private final Context context;
    /**
     * Starts at -1, so no row matches and every row uses the normal background.
     */
    private int selectPosition = -1;

    public OptionAdapter(ArrayList<OptionItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Any value outside 0..count-1 leaves every row unhighlighted.
     */
    public void selectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.option_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.txt_option);
        name.setText(getItem(position).getName());
        // The background is set on every call because recycled views would otherwise keep the
        // highlight of the row they last showed.
        convertView.setBackgroundResource(position == selectPosition ? R.color.pop_selected_bg : R.color.pop_normal_bg);
        return convertView;
    }
}
