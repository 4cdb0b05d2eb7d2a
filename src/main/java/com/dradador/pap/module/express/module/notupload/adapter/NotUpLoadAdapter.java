/*
 * Binds stored EnRegisterBean records to rows. Each row shows a photo decoded from the path in
 * photos1, the sender's name, address and phone, the order number and the time. A recycled row is
 * reused when one is offered. mList and mInflater come from AbsAdapter.
 */
package com.dradador.pap.module.express.module.notupload.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.util.ViewHolder;

public class NotUpLoadAdapter extends AbsAdapter<EnRegisterBean> {
    public NotUpLoadAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnRegisterBean bean = mList.get(position);

        // Only a missing row is inflated. Recycled rows are rebound below, so every view has to be
        // set on each call or it keeps the previous item's content.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notupload, null);
        }
        ImageView image = ViewHolder.get(convertView, R.id.item_not_image);
        TextView tvCode = ViewHolder.get(convertView, R.id.tv_not_code);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_not_time);
        TextView tvNotid = ViewHolder.get(convertView, R.id.item_not_id);
        TextView tvNotPhone = ViewHolder.get(convertView, R.id.item_not_phone);
        TextView tvNotDate = ViewHolder.get(convertView, R.id.tv_not_date);

        String imageString=mList.get(position).getPhotos1();
        // decodeFile reads the whole file on the calling thread on every bind. It returns null
        // when the path is null, missing or undecodable, which leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeFile(imageString));
        // The view ids don't match what the views show: tv_not_code gets the sender name and
        // tv_not_time the sender address.
        tvCode.setText(bean.getSenderName());
        tvTime.setText(bean.getSenderAddress());
        tvNotid.setText(bean.getOrderNo());
        tvNotPhone.setText(bean.getSenderPhone());
        tvNotDate.setText(bean.getTime());

        return convertView;
    }
}
