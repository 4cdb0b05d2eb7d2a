/*
 * Binds a list of news items to list rows. Each row is inflated once, and its child views are kept
 * in a holder on the view's tag, so recycled rows skip the lookups. getView then fills the image,
 * title, summary and date from the item at that position. The list given to the constructor is
 * kept by reference: the caller changes it in place and calls notifyDataSetChanged to redraw the
 * rows.
 */
package com.dradador.pap.module.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends BaseAdapter {
    /**
     * Shared with the caller. The count and the items are read from it on every call, so changes
     * show after a notify.
     */
    private ArrayList<NewsBean> newsList;
    private Context mcontext;
    private DisplayImageOptions displayImageOptions;

    public NewsAdapter(ArrayList<NewsBean> newsList, Context mcontext, DisplayImageOptions displayImageOptions) {
        this.newsList = newsList;
        this.mcontext = mcontext;
        this.displayImageOptions = displayImageOptions;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public NewsBean getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow row order rather than the item itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        NewsBean news = getItem(i);
        if (view == null) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply while the list view attaches the row itself.
            view = LayoutInflater.from(mcontext).inflate(R.layout.news_adapter_item, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.pic);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.sumary = (TextView) view.findViewById(R.id.summary);
            holder.pub_time = (TextView) view.findViewById(R.id.pub_time);
            // The holder stored here is what the else branch reads back when this row is recycled.
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        // Rows are reused, so every field is set on each call. An item with no image URL hides the
        // image instead of keeping the previous row's picture.
        if (!TextUtils.isEmpty(news.getImgUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(news.getImgUrl(), holder.imageView, displayImageOptions);
        } else
            holder.imageView.setVisibility(View.GONE);
        holder.title.setText(news.getTitle());
        // An empty or null summary is cleared to empty text for the same reason.
        if (!TextUtils.isEmpty(news.getSummary())) {
            holder.sumary.setText(news.getSummary());
        } else holder.sumary.setText("");
        // A missing publish time clears the field. Otherwise the formatted date is shown after a
        // fixed label.
        if (null != news.getPubTime())
            holder.pub_time.setText("发布时间：" + dayForemat(news.getPubTime()));
        else holder.pub_time.setText("");
        return view;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView sumary;
        TextView pub_time;
    }

    private String dayForemat(Date day) {
        // A new formatter on each call, using the default locale and time zone. It gives a
        // zero-padded year-month-day string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(day);
    }
}
