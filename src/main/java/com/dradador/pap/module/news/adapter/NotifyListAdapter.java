/*
 * Shows the title and publish date of each NewsBean from a list held by reference. Rows are
 * reused, and every field is set on each getView call, so recycled rows never keep old text.
 */
package com.dradador.pap.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.news.entity.NewsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 公告列表适配器：标题和发布日期。列表归调用者所有，改动后由调用者 notifyDataSetChanged
 */
public class NotifyListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsBean> mDataSource;

    public NotifyListAdapter(Context context, ArrayList<NewsBean> dataSource) {
        mContext = context;
        mDataSource = dataSource;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public NewsBean getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled view is passed in.
            view = LayoutInflater.from(mContext).inflate(R.layout.notify_list_item, parent, false);
        }
        NewsBean notify = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(notify.getTitle());
        ((TextView) view.findViewById(R.id.pub_time)).setText(notify.getPubTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd").format(notify.getPubTime()));
        return view;
    }
}
