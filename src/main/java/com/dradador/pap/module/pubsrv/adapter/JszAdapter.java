/*
 * Fills one list row per DriverInfo with the licence number, upper-cased, and the profile number
 * formatted through pubsrv_profile_num, and reuses recycled rows.
 */
package com.dradador.pap.module.pubsrv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.ViewHolder;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;

import java.util.ArrayList;

/**
 * 驾驶证列表：驾驶证号和档案编号。列表由调用者持有，改动后调用 notifyDataSetChanged
 */
public class JszAdapter extends AbsAdapter<DriverInfo> {

    public JszAdapter(Context context, ArrayList<DriverInfo> list) {
        super(context);
        // Stores the caller's list itself, so edits the caller makes show after
        // notifyDataSetChanged.
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; both texts are rewritten on each call,
            // so reuse leaves nothing from the previous licence.
            convertView = mInflater.inflate(R.layout.pubsrv_jsz_item, parent, false);
        }
        DriverInfo info = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_license)).setText(info.getLicense().toUpperCase());
        ((TextView) ViewHolder.get(convertView, R.id.tv_profile)).setText(
                mContext.getString(R.string.pubsrv_profile_num, info.getProfile()));
        return convertView;
    }
}
