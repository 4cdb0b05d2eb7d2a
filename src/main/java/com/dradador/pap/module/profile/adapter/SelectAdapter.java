/*
 * Shows account entries with login name, real-name status, phone, register time and last login
 * time, and marks one row as selected. The selected row is tracked as a layout position in index,
 * which is set from outside through setIndex; -1 means none. Rows are drawn again only when the
 * list is refreshed, so callers must do that after changing index.
 */
package com.dradador.pap.module.profile.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradador.pap.R;
import com.dradador.pap.module.profile.domain.LoginBean;

public class SelectAdapter extends BaseQuickAdapter<LoginBean.DataBean, BaseViewHolder> {
    private int index = -1;
    Context mContext;
    private Handler handler = new Handler();
    private CheckedChangeListener mCheckedChangeListener;

    public SelectAdapter(Context context) {
        super(R.layout.item_select_account1);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
       // Gives every position its own view type, so a row holder is never reused for a different
       // position.
       return position ;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LoginBean.DataBean dataBean) {
        baseViewHolder.setText(R.id.tv_account, dataBean.getLoginName());
        // Only a status of exactly "1" shows "实名"; null or any other value shows "未实名".
        if(TextUtils.equals(dataBean.getStatus(), "1")){
            baseViewHolder.setText(R.id.tv_realname, "实名");
        }else {
            baseViewHolder.setText(R.id.tv_realname, "未实名");
        }
        baseViewHolder.setText(R.id.tv_phone, dataBean.getTelephone());
        // A null value, an empty string and the literal text "null" all show the "暂无" placeholder.
        if (dataBean.getCreateTime() == null || TextUtils.isEmpty(dataBean.getCreateTime()) || dataBean.getCreateTime().equals("null")){
            baseViewHolder.setText(R.id.tv_register_time, "注册时间：暂无");
        }else {
            baseViewHolder.setText(R.id.tv_register_time, "注册时间：" +dataBean.getCreateTime());
        }
        // Same placeholder rule as the register time, checked on the toString form of the last
        // login time.
        if (dataBean.getLastLoginTime() == null || TextUtils.isEmpty(dataBean.getLastLoginTime().toString()) || dataBean.getLastLoginTime().toString().equals("null")){
            baseViewHolder.setText(R.id.tv_last_login, "最后登录时间：暂无");
        }else {
            baseViewHolder.setText(R.id.tv_last_login, "最后登录时间："+dataBean.getLastLoginTime());
        }
        // Compared with the holder's layout position, so the check mark follows index.
        if(index == baseViewHolder.getLayoutPosition()){
            baseViewHolder.getView(R.id.iv_select).setBackgroundResource(R.drawable.ic_select1);
        }else {
            baseViewHolder.getView(R.id.iv_select).setBackgroundResource(R.drawable.ic_select0);
        }

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface CheckedChangeListener{
        void checkedCallback(int selectIndex);
    }
}
