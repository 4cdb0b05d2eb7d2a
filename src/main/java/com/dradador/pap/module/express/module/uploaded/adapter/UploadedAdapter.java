/*
 * Binds each completed order to a row of the item_notupload layout and reuses recycled row views.
 * It fills the row's text views from the bean's sender, order number and creation time. It sets a
 * status text from the upload-picture flag and loads the first goods picture from the server,
 * falling back to a default image.
 */
package com.dradador.pap.module.express.module.uploaded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.module.express.config.Config;
import com.dradador.pap.module.express.module.uploaded.bean.UploadedBean;
import com.dradador.pap.module.express.util.ViewHolder;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;

/**
 * 完成调件列表的Adapter
 */

public class UploadedAdapter extends AbsAdapter<UploadedBean> {

    private DisplayImageOptions displayImageOptions;

    public UploadedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadedBean bean = mList.get(position);
        displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // Only a null convertView is inflated; a recycled row is refilled below, so every view
        // must be set on each call or it would show the values of an earlier row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notupload, null);
        }
        ImageView image = ViewHolder.get(convertView, R.id.item_not_image);
        TextView tvCode = ViewHolder.get(convertView, R.id.tv_not_code);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_not_time);
        TextView tvNotid = ViewHolder.get(convertView, R.id.item_not_id);
        TextView tvNotPhone = ViewHolder.get(convertView, R.id.item_not_phone);
        TextView tvNotDate = ViewHolder.get(convertView, R.id.tv_not_date);
        TextView tvStatus = ViewHolder.get(convertView, R.id.tv_status);
        // Only the exact string "1" counts as completed; any other value shows the not-completed
        // text.
        if (bean.getIsUploadPic().equals("1")) {
            tvStatus.setText("已完成");
        }else {
            tvStatus.setText("未完成");
        }
        tvCode.setText(bean.getSenderName());
        tvTime.setText(bean.getSenderAddress());
        tvNotid.setText(bean.getOrderNo());
        tvNotPhone.setText(bean.getSenderPhone());
        tvNotDate.setText(bean.getCreateTime());
        if (bean.getGoodsPicUrlFds().size() > 0) {
            // The first picture path is appended to Config.HOST to form the URL; any further
            // pictures are not shown.
            String url = Config.HOST + bean.getGoodsPicUrlFds().get(0);
            ImageLoader.getInstance().displayImage(url, image, displayImageOptions);
        } else {
            // Both the background and the loader's empty-URI image are set to img_default, so a
            // row without pictures still shows the default image.
            image.setBackgroundResource(R.drawable.img_default);
            // Passing null lets the loader apply the options' empty-URI image to this possibly
            // reused row instead of leaving an earlier picture in place.
            ImageLoader.getInstance().displayImage(null, image, displayImageOptions);
        }
        return convertView;
    }
}
