/*
 * Renders PoliceTypeBean entries as selectable type rows and collapses two named types to zero
 * height. A selected row gets a white background, a visible focus marker and blue text. An
 * unselected row gets a grey background, a hidden marker and black text.
 */
package com.dradador.pap.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradador.pap.R;
import com.dradador.pap.module.home.bean.PoliceTypeBean;

import java.util.List;

public class PoliceTypeAdapter extends BaseQuickAdapter<PoliceTypeBean, BaseViewHolder> {


    private Context mContext;
    private List<PoliceTypeBean> data;


    public PoliceTypeAdapter(Context context, @Nullable List<PoliceTypeBean> data, int layoutResId) {
        super(layoutResId, data);
        this.mContext = context;
        this.data = data;
    }


    @Override
    protected void convert(final BaseViewHolder helper, PoliceTypeBean item) {
        helper.setText(R.id.tv_type, item.getName());
        // A row whose name matches either literal is given zero height, so it takes no space, but
        // the item stays in the data list.
        if (item.getName().equals("水警") || item.getName().equals("消防")){
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            params.height = 0;
            helper.itemView.setLayoutParams(params);
        }

        // The holder is marked non-recyclable so that a zero-height layout is not reused for
        // another row, because nothing here sets the height back.
        helper.setIsRecyclable(false);
        helper.setBackgroundColor(R.id.ll_root, item.isSelectStatus() ? Color.WHITE : Color.parseColor("#e6e6e6"));
        helper.setVisible(R.id.v_focus, item.isSelectStatus());
        helper.setTextColor(R.id.tv_type,item.isSelectStatus()?Color.BLUE:Color.BLACK);
    }

}
