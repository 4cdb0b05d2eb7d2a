/*
 * Fills one list row per CarInfo with its plate and frame number, both upper-cased, and reuses the
 * recycled rows the list view supplies.
 */
package com.dradador.pap.module.pubsrv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.ViewHolder;
import com.dradador.pap.module.pubsrv.bean.CarInfo;

import java.util.ArrayList;

/**
 * 车辆列表：车牌号和车架号。列表由调用者持有，改动后调用 notifyDataSetChanged
 */
public class CarAdapter extends AbsAdapter<CarInfo> {

    public CarAdapter(Context context, ArrayList<CarInfo> list) {
        super(context);
        // The caller's list is stored, not copied, so the caller's changes appear after
        // notifyDataSetChanged.
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are set again below, so values from its
        // previous car are overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pubsrv_car_item, parent, false);
        }
        CarInfo info = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_car_plate)).setText(info.getCarPlate().toUpperCase());
        ((TextView) ViewHolder.get(convertView, R.id.tv_car_frame)).setText(
                mContext.getString(R.string.pubsrv_frame_num, info.getCar_Frame_Num().toUpperCase()));
        return convertView;
    }
}
