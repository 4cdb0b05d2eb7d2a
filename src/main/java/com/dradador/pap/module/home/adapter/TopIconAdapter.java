/*
 * Binds IconBean entries to the top icon cells. Each cell shows the title wrapped every five
 * characters, an optional text color, and either a remote icon or a bundled drawable. A click
 * sends a user who is not logged in to LoginACT for two title literals. Otherwise it opens
 * HtmlActivity with the title and the item URL, and for all but one title it appends source,
 * token, appcode and location parameters to that URL.
 */
package com.dradador.pap.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.common.utils.netroidUtil.Netroid;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.home.bean.IconBean;
import com.dradador.pap.module.profile.newui.LoginACT;

import java.util.List;

/**
 * 首页顶部图标
 */

public class TopIconAdapter extends BaseQuickAdapter<IconBean, BaseViewHolder> {
    private Context mContext;
    /**
     * This stays null unless the four-argument constructor is used, and only then does convert
     * apply a color.
     */
    private Integer textColor;

    public TopIconAdapter(Context context, @Nullable List<IconBean> data, int layoutResId) {
        super(layoutResId, data);
        mContext = context;
    }

    public TopIconAdapter(Context context, @Nullable List<IconBean> data, int layoutResId, int textColor) {
        super(layoutResId, data);
        mContext = context;
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, final IconBean item) {
        // For example, a seven-character title becomes five characters, a newline, then two
        // characters, and a ten-character title ends with a trailing newline.
        if (item.getTitle().length() > 5) {

            String s = item.getTitle();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                stringBuilder.append(s.charAt(i));
                if ((i+1) % 5 == 0) {
                    stringBuilder.append("\n");
                }
            }

            helper.setText(R.id.tv_icon,stringBuilder.toString());
        } else {
            helper.setText(R.id.tv_icon, item.getTitle());
        }
        if (textColor != null) {
            helper.setTextColor(R.id.tv_icon, textColor);
        }
        helper.getView(R.id.ll_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either literal triggers the login check.
                if ((item.getTitle().contains("满意度评价") || item.getTitle().contains("我的办件")) && !SharePrefManager.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginACT.class));
                } else {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    intent.putExtra("title", item.getTitle());
                    // The URL for this title is passed unchanged, with no parameters appended.
                    if (item.getTitle().contains("我的办件")) {
                        intent.putExtra("url", item.getUrl());
                    } else {
                        // Unlike MiddleIconAdapter, this adds no OpenId parameter and strips no
                        // placeholder. The parameters are joined with "&" or "?" depending on
                        // whether the URL already contains "?".
                        intent.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "source=szgaapp"
                                + "&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext,"") + "&location="+SharePrefManager.getWeiZhi());
                    }
                    // The autotitle extra is added only for titles containing this literal.
                    if (item.getTitle().contains("政务服务地图")) {
                        intent.putExtra("autotitle", true);
                    }
                    intent.putExtra("load", true);
                    mContext.startActivity(intent);
                }
            }
        });
        // When the icon URL is empty or null, the bundled drawable resource is set as the view's
        // background instead.
        if (TextUtils.isEmpty(item.getIconUrl())) {
            helper.setBackgroundRes(R.id.iv_icon,item.getDrawableResId());
        } else {
            Netroid.displayImage(item.getIconUrl(),(ImageView) helper.getView(R.id.iv_icon));
        }
    }
}
