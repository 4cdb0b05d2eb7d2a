package com.dradador.pap.base.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.util.List;

/**
 * 分页列表：PullRefreshListView 加一行空数据提示。
 * <p>
 * The caller hands each page to notifyDateSet; page 1 replaces the rows, later pages are
 * appended, and the list counts as fully loaded once the page reaches the total page count.
 */
public class PullToRefreashLoadingListView<T> extends FrameLayout {

    /** 下拉刷新 / 加载更多回调 */
    public interface LoadingListener {
        void onRefresh();

        void onMore();
    }

    private final PullRefreshListView mListView;
    private final TextView mEmptyText;
    private AbsAdapter<T> mAdapter;

    public PullToRefreashLoadingListView(Context context) {
        this(context, null);
    }

    public PullToRefreashLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new PullRefreshListView(context);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyText = new TextView(context);
        mEmptyText.setText(R.string.pull_list_empty);
        mEmptyText.setVisibility(GONE);
        addView(mEmptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setAdapter(AbsAdapter<T> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setLoadingListener(final LoadingListener listener) {
        mListView.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onMore() {
                listener.onMore();
            }
        });
    }

    /**
     * The row id handed to the listener is the index in the adapter's list (the header row is
     * not counted).
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /** Text shown when a loaded result has no rows. */
    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    /** Back to the first-page state before a new query: loading indicators stopped, more pages allowed. */
    public void reset() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.loadFull(false);
        mEmptyText.setVisibility(GONE);
    }

    /**
     * Takes one loaded page.
     *
     * @param totals total number of pages
     * @param page   the page these items belong to, from 1
     * @param items  the page's rows; null when the request brought nothing (the loading state still
     *               ends)
     */
    public void notifyDateSet(int totals, int page, List<T> items) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.updateRefreshTime();
        if (items == null || mAdapter == null) {
            return;
        }
        List<T> list = mAdapter.getList();
        if (page <= 1) {
            list.clear();
        }
        list.addAll(items);
        mAdapter.notifyDataSetChanged();
        mListView.loadFull(page >= totals);
        mEmptyText.setVisibility(list.isEmpty() ? VISIBLE : GONE);
    }
}
