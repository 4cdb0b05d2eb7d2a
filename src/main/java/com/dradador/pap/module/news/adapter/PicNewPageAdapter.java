/*
 * Supplies the pages of a picture-news pager, one page per item in the data list. Each page is
 * inflated once per news id and kept in a map. When the pager asks for that item again, the stored
 * view is detached from any old parent and added back instead of being rebuilt. A tap on a freshly
 * built page opens the detail screen with the item's fields when the network check passes, and
 * shows a short toast otherwise. The view itself serves as the page key: instantiateItem returns
 * it and isViewFromObject compares against it.
 */
package com.dradador.pap.module.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.module.news.ui.NewsDetailUI;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片新闻 适配器
 */
public class PicNewPageAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> mListViews;
    private List<NewsBean> mDataSource;
    private DisplayImageOptions displayImageOptions;

    /**
     * Maps a news id to its page view. Nothing here removes entries, so an id keeps the view,
     * title and image it was first built with.
     */
    private HashMap<Long, View> mCache;

    public PicNewPageAdapter(Context context) {
        super();
        mListViews = new ArrayList<View>();
        mContext = context;
    }

    public PicNewPageAdapter(Context context, List<NewsBean> dataSource, DisplayImageOptions displayImageOptions) {
        mContext = context;
        mDataSource = dataSource;
        this.displayImageOptions = displayImageOptions;
        // The cache is sized from the list, so dataSource must be non-null at construction.
        mCache = new HashMap<>(mDataSource.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page from the pager. The view stays in mCache for reuse.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NewsBean _news = mDataSource.get(position);
        View view;
        // Reuse path. A stored view can still have a parent, and adding a child that already has
        // one throws IllegalStateException, so it is removed from that parent first.
        if (mCache.keySet().contains(_news.getId())) {
            view = mCache.get(_news.getId());
            if (view != null) {
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view, 0);
            }
        } else {
            // Inflated without a parent. The container adds it below.
            view = LayoutInflater.from(mContext).inflate(R.layout.news_top_pic_cell, null, false);
            if (view != null) {
                ImageView _img = (ImageView) view.findViewById(R.id.img_pic);
                // An empty or null URL sets the default drawable directly, without going through
                // the image loader.
                if (TextUtils.isEmpty(_news.getImgUrl()))
                    _img.setImageResource(R.drawable.img_default);
                else ImageLoader.getInstance().displayImage(_news.getImgUrl(), _img, displayImageOptions);
                ((TextView) view.findViewById(R.id.img_title)).setText(_news.getTitle());
                container.addView(view, 0);
                // Stored under the item's id, so later calls for this item take the reuse branch
                // above.
                mCache.put(_news.getId(), view);
            }

            // The listener is only attached when the view is built; a view taken from the cache
            // keeps the one it already has.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No network and a negative id both lead to the toast instead of opening the
                    // detail screen.
                    if (NetUtil.isAvailable() && _news.getId() >= 0) {
                        Intent intent = new Intent(mContext, NewsDetailUI.class);
                        intent.putExtra("id", _news.getId());
                        intent.putExtra("title", _news.getTitle());
                        // A null or empty image URL is sent as an empty string, so the extra is
                        // never null.
                        intent.putExtra("imgUrl", TextUtils.isEmpty(_news.getImgUrl()) ? "" : _news.getImgUrl());
                        intent.putExtra("summary", _news.getSummary());
                        intent.putExtra("type", _news.getPubDept());
                        mContext.startActivity(intent);
                    } else
                        Toast.makeText(mContext, mContext.getString(R.string.network_invailable), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches only the exact view object that instantiateItem returned for it.
        return arg0 == arg1;
    }
}
