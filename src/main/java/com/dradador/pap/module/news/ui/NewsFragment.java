/*
 * Shows one channel's news as a pull-to-refresh list, with a picture pager as the list's header
 * row. The channel id comes from the fragment arguments. The view tree is built once and kept
 * across onCreateView calls. loadNews fetches one page at a time: on success, page 1 refills both
 * the pager and the list, while later pages are appended. The hasNext flag from the response tells
 * the list whether pull-up may load more. mPageIndex and mPageFailed together decide which page
 * the next refresh, pull-up or reload asks for, and a request still running is cancelled in
 * onDestroy.
 */
package com.dradador.pap.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.news.adapter.NewsAdapter;
import com.dradador.pap.module.news.adapter.PicNewPageAdapter;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.widget.ImageViewPager;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    /**
     * Pages are numbered from 1. A request for this page refills the header pager and replaces the
     * list.
     */
    private static final int PAGE_FIRST = 1;
    private View view;
    private ImageViewPager mPicPager;
    private TextView no_data_text;
    private View mHeader;
    private View mReloadView;
    private PullRefreshListView mListView;
    private View mLoadingView;
    private ProgressBar mPicLoadingBar;
    private List<NewsBean> mPicNewsDataSource;
    private PicNewPageAdapter mPicViewDataAdapter;
    private CirclePageIndicator mCircleInd;
    private DisplayImageOptions displayImageOptions;
    /**
     * Read once from the arguments and put into every request URL.
     */
    private int chanel_id;
    private NewsAdapter adapter;
    private ArrayList<NewsBean> newsList;
    private int mPageIndex;
    /** The page in mPageIndex failed: the next pull-up asks for it again. */
    private boolean mPageFailed;
    /**
     * The last hasNext value received. The list is given its negation to mark the end of the data.
     */
    private Boolean hasnext = false;
    /**
     * Handle of the most recent request, kept so onDestroy can cancel it.
     */
    private RequestHandle requestHandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call. Later calls reuse the same tree and its loaded data
        // instead of fetching again.
        if (view == null) {
            chanel_id = getArguments().getInt("id");
            view = inflater.inflate(R.layout.news_fragment, null);
            mHeader = inflater.inflate(R.layout.news_top_pics, null);
            setupHeadView();
            setupViews(view);
        }
        // The kept view may still be attached to an earlier container. It must be detached before
        // being returned, or adding it again throws.
        ViewGroup parenent = (ViewGroup) view.getParent();
        if (parenent != null)
            parenent.removeView(view);
        return view;
    }

    private void setupHeadView() {
        // Shared by the pager pages and the list rows. An empty URI shows the default image, and
        // images are cached in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        mCircleInd = (CirclePageIndicator) mHeader.findViewById(R.id.indicator);
        mPicLoadingBar = (ProgressBar) mHeader.findViewById(R.id.view_loading);
        //获得图片新闻
        mPicPager = (ImageViewPager) mHeader.findViewById(R.id.pager);
        // Handed to the pager adapter by reference. onSuccess refills it in place and notifies, so
        // the field must not be reassigned.
        mPicNewsDataSource = new ArrayList<>();

        mPicViewDataAdapter = new PicNewPageAdapter(getActivity(), mPicNewsDataSource, displayImageOptions);

        mPicPager.setAdapter(mPicViewDataAdapter);

        mPicPager.setOnSingleTouchListener(new ImageViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int currItem) {
                // currItem indexes mPicNewsDataSource, and only the item's id is passed to the
                // detail screen.
                NewsBean news = mPicNewsDataSource.get(currItem);
                Intent intent = new Intent(getActivity(), NewsDetailUI.class);
                intent.putExtra("id", news.getId());
                getActivity().startActivity(intent);
            }
        });
        mPicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the circle indicator in step with the page the user lands on.
                mCircleInd.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void setupViews(View root) {
        no_data_text = (TextView) root.findViewById(R.id.error_tips);
        mReloadView = root.findViewById(R.id.view_reload);
        mLoadingView = root.findViewById(R.id.view_loading);
        // A reload asks again for mPageIndex, the page that was last requested.
        mReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNews(mPageIndex);
            }
        });
        mListView = (PullRefreshListView) root.findViewById(R.id.data_list);
        mReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNews(mPageIndex);
            }
        });
        mListView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view, null));
        mListView.setSelector(R.drawable.item_selector);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                // A refresh always returns to page 1, which replaces the list rows on success.
                mPageIndex = PAGE_FIRST;
                loadNews(mPageIndex);
            }

            @Override
            public void onMore() {
                // After a failed load the index is not advanced, so the same page is asked for
                // again. For example, if page 3 failed, the next pull-up asks for 3 rather than 4.
                if (!mPageFailed) mPageIndex++;
                loadNews(mPageIndex);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), NewsDetailUI.class);
                // The list view's getItemAtPosition counts the header row, so the raw position i
                // maps to the right NewsBean.
                NewsBean bean = (NewsBean) mListView.getItemAtPosition(i);
                intent.putExtra("url", bean.getOrginalUrl());
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("imgUrl", TextUtils.isEmpty(bean.getImgUrl()) ? "" : bean.getImgUrl());
                intent.putExtra("summary", bean.getSummary());
                intent.putExtra("type", bean.getPubDept());
                startActivity(intent);
            }
        });
        // The header is added before setAdapter is called on the list.
        mListView.addHeaderView(mHeader);

        // Shared by reference with NewsAdapter. onSuccess clears or appends to it in place.
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(newsList, getActivity(), displayImageOptions);
        mListView.setAdapter(adapter);

        // The first load starts as soon as the views are set up.
        mPageIndex = PAGE_FIRST;
        loadNews(mPageIndex);
    }

    private void loadNews(int mapageIndex) {
        // Cleared at the start of each request; onFailure sets it again.
        mPageFailed = false;
        // The URL template takes the channel id and the current mPageIndex. For example, channel 5
        // and page 2 give a path ending in news/list/5/2.
        requestHandle = HttpReset.get(getActivity(), String.format(UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/news/list/%1$s/%2$s"), chanel_id, mPageIndex), new ResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();
                // Data rows are counted without the header and footer rows. If some already exist,
                // the list stays visible during the load; if not, the full loading view is shown
                // in its place.
                if (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // Hidden at each start. onFailure or onFinish may show it again.
                mReloadView.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Page 1 replaces the list once it is parsed (below). Later pages append.
                    //是否有更多数据
                    JSONObject body = object.getJSONObject("body");
                    // A missing body or hasNext throws JSONException, which skips every list
                    // update below.
                    hasnext = body.getBoolean("hasNext");
                    //新闻列表数据
                    ArrayList<NewsBean> bodyList =
                            (ArrayList<NewsBean>) JSON.parseArray(body.getString("list"), NewsBean.class);
                    // Compares against the field, so a refresh that reset mPageIndex takes this
                    // branch.
                    if (PAGE_FIRST == mPageIndex) {
                        //图片新闻数据
                        ArrayList<NewsBean> headerList = null;
                        if (object.getString("header") != null) {
                            headerList = (ArrayList<NewsBean>) JSON.parseArray(object.getString("header"), NewsBean.class);
                        }
                        // A missing or empty header list takes the header row out, so no empty
                        // pager is shown.
                        if (headerList != null && headerList.size() > 0) {
                            mPicNewsDataSource.clear();
                            mPicNewsDataSource.addAll(headerList);
                            mPicViewDataAdapter.notifyDataSetChanged();
                            // Puts the header row back if an earlier page 1 had taken it out.
                            mListView.removeHeaderView(mHeader);
                            mListView.addHeaderView(mHeader);
                            // Rebinds the indicator so it counts the new set of pages.
                            mCircleInd.setViewPager(mPicPager);
                            mCircleInd.setStrokeColor(getResources().getColor(R.color.white));
                        } else {
                            mListView.removeHeaderView(mHeader);
                        }
                        // An empty page-1 body leaves the existing rows in place.
                        if (bodyList != null && bodyList.size() > 0) {
                            newsList.clear();
                            newsList.addAll(bodyList);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (bodyList != null && bodyList.size() > 0) {
                        // Later pages are appended after the rows already shown.
                        newsList.addAll(bodyList);
                        adapter.notifyDataSetChanged();
                    }

                    //无下一页则全部加载完成
                    // Marks the list fully loaded so pull-up stops requesting further pages; a
                    // page with a next one (a refreshed page 1) makes load-more work again.
                    mListView.loadFull(!hasnext);
                    mListView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // Parse errors are only logged. The rows stay as they were, and the list is
                    // not marked full.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
                // The failed page is requested again on the next pull-up or reload.
                mPageFailed = true;
                // The server's no-data message shows the no-data tip. Any other message shows the
                // reload view.
                if (message.equals("暂无数据")) {
                    no_data_text.setText(getActivity().getResources().getString(R.string.load_no_data));
                    no_data_text.setVisibility(View.VISIBLE);
                } else mReloadView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFullLoad(String message) {
                super.onFullLoad(message);
                // Marks the list full whatever the last hasnext value was.
                mListView.loadFull(true);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so both loading indicators are hidden
                // either way.
                mPicLoadingBar.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);

                // With no network and no rows, the reload view is shown as the only way to retry.
                if (!NetUtil.isAvailable() && newsList.size() <= 0)
                    mReloadView.setVisibility(View.VISIBLE);
                // Ends both the refresh and the load-more states, whichever gesture started the
                // request, and updates the shown refresh time.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.updateRefreshTime();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still running when the fragment is destroyed, allowing its
        // thread to be interrupted.
        if (requestHandle != null && (!requestHandle.isFinished()))
            requestHandle.cancel(true);
    }
}
