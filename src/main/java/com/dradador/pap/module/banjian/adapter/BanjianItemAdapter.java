/*
 * Fills each list row from a BanjianItem, showing the case name and its creation date after a
 * fixed Chinese label. getView reuses a recycled row when there is one and looks up its two text
 * views through ViewHolder.get.
 */
package com.dradador.pap.module.banjian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.ViewHolder;
import com.dradador.pap.module.banjian.bean.BanjianItem;

public class BanjianItemAdapter extends AbsAdapter<BanjianItem> {

    public BanjianItemAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BanjianItem item = mList.get(position);

        if (convertView == null) {
            // The row is inflated only when no recycled view is passed in, and with no parent, so
            // recycled rows skip inflation.
            convertView = mInflater.inflate(R.layout.banjianitemlayout, null);
        }
       TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
         TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);

        tv_title.setText(item.ProjectCaseName);
        // CreatorDate is concatenated as-is, so a null date shows as the text "null".
        tv_time.setText("申报时间："+item.CreatorDate);


        return convertView;
    }
}
