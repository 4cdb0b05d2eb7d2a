/*
 * Binds DownloadItem entries to icon cells. Each cell shows the title wrapped every eight
 * characters, an optional text color and an icon loaded from a URL. A click either opens LoginACT
 * or opens HtmlActivity with the item URL, to which it appends query parameters read from
 * SharePrefManager and CommonUtil.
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
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.profile.newui.LoginACT;

import java.util.List;

public class MiddleIconAdapter extends BaseQuickAdapter<DownloadItem, BaseViewHolder> {
    private Context mContext;
    /**
     * This field is boxed so that null can mean no override. Only the four-argument constructor
     * sets it, and convert applies it only when it is non-null.
     */
    private Integer textColor;

    public MiddleIconAdapter(Context context, @Nullable List<DownloadItem> data, int layoutResId) {
        super(layoutResId, data);
        mContext = context;
    }

    public MiddleIconAdapter(Context context, @Nullable List<DownloadItem> data, int layoutResId, int textColor) {
        super(layoutResId, data);
        mContext = context;
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DownloadItem item) {
        // A title of nine or more characters gets a newline after every eighth character. For
        // example, a ten-character title becomes eight characters, a newline, then two characters.
        // A title of exactly sixteen characters ends with a trailing newline.
        if (item.getTitle().length() > 8) {

            String s = item.getTitle();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                stringBuilder.append(s.charAt(i));
                if ((i+1) % 8 == 0) {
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
                // Titles containing this literal need a login. A user who is not logged in is sent
                // to LoginACT instead of the page.
                if (item.getTitle().contains("满意度评价") && !SharePrefManager.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginACT.class));
                } else {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    intent.putExtra("title", item.getTitle());
                    // When the URL carries the placeholder query, that exact substring is removed
                    // and a fresh query starting with "?source=szgaapp" is appended. For example,
                    // "a/b?source=${source}" becomes "a/b?source=szgaapp&token=…".
                    if (item.url.contains("?source=${source}")){
                        intent.putExtra("url", item.url.replace("?source=${source}","") + "?source=szgaapp"
                                + "&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext, "") + "&location=" + SharePrefManager.getWeiZhi()
                                + "&OpenId=" + CommonUtil.getImei(mContext, ""));
                    }else {
                        // Otherwise the parameters are joined with "&" if the URL already contains
                        // "?", and with "?" if it does not.
                        intent.putExtra("url", item.url + (item.url.contains("?") ? "&" : "?") + "source=szgaapp"
                                + "&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext, "") + "&location=" + SharePrefManager.getWeiZhi()
                                + "&OpenId=" + CommonUtil.getImei(mContext, ""));
                    }
                    intent.putExtra("load", true);
                    mContext.startActivity(intent);
                }
            }
        });
        // When the icon URL is empty or null, no image is loaded and the ImageView keeps its
        // current drawable.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            Netroid.displayImage(item.iconUrl, (ImageView) helper.getView(R.id.iv_icon));
        }
    }

}
