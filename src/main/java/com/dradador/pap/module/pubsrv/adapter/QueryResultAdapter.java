/*
 * Lists violation records, one row each, showing time, place, behaviour and a fine-and-score line,
 * and opens ViolationDetailUI with the tapped record's fields. The list passed in is kept, not
 * copied, so the caller updates it and then calls notifyDataSetChanged.
 */
package com.dradador.pap.module.pubsrv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.ViewHolder;
import com.dradador.pap.module.pubsrv.bean.ViolationInfo;
import com.dradador.pap.module.pubsrv.ui.ViolationDetailUI;

import java.util.List;

/**
 * 违法记录列表：时间、地点、违法行为、罚款和记分；点一行打开 ViolationDetailUI
 */
public class QueryResultAdapter extends AbsAdapter<ViolationInfo> {

    public QueryResultAdapter(Context context, List<ViolationInfo> list) {
        super(context);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pubsrv_violation_item, parent, false);
        }
        // Declared final so the click listener below can capture the record for this position.
        final ViolationInfo info = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_time)).setText(info.getTime());
        ((TextView) ViewHolder.get(convertView, R.id.tv_location)).setText(info.getLoc());
        ((TextView) ViewHolder.get(convertView, R.id.tv_behavior)).setText(info.getVol());
        ((TextView) ViewHolder.get(convertView, R.id.tv_fine)).setText(
                mContext.getString(R.string.pubsrv_fine_score, info.getFine(), info.getScore()));
        // A new listener is set on every call, so a recycled row opens the record it now shows
        // rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViolationDetailUI.class);
                intent.putExtra("org", info.getOrg());
                intent.putExtra("time", info.getTime());
                intent.putExtra("loc", info.getLoc());
                intent.putExtra("vol", info.getVol());
                // The photo list is sent as a JSON array string, for example ["a.jpg","b.jpg"], so
                // the detail screen has to parse it back into a list.
                intent.putExtra("img", JSON.toJSONString(info.getImg()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
