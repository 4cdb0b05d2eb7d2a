/*
 * Lists notices page by page in a pull-to-refresh list and opens a tapped item in NewsDetailUI.
 * mPageIndex is the last page asked for: refresh requests page 1, load-more increments it first,
 * the reload view retries it, and a failed load-more rolls it back. Each request's callbacks
 * toggle the list, loading and reload views, replace or extend the data, and stop the list's
 * progress indicators; the latest request handle is kept so onDestroy can cancel it.
 */
package com.dradador.pap.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.news.adapter.NotifyListAdapter;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class NotifyListUI extends BaseActivity {
	
	private static final int PAGE_FIRST = 1;

	private PullRefreshListView mListView;
	private View mReloadView;
	private View mLoadingView;
	private NotifyListAdapter mDataAdapter;
	private ArrayList<NewsBean> mDataSource;
	/**
	 * Page numbers start at 1.
	 */
	private int mPageIndex = PAGE_FIRST;
	private RequestHandle mReqHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.latest_notify);
		setupView();
	}
 
	private void setupView() {
		((TitleBar)findViewById(R.id.tb_title)).setTitle(getString(R.string.module_title_notify)); 
		mReloadView = findViewById(R.id.view_reload);
		mLoadingView = findViewById(R.id.view_loading);
		mReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNotify(mPageIndex);
			}
		});
		mListView = (PullRefreshListView) findViewById(R.id.data_list);
		mDataSource = new ArrayList<NewsBean>();
		mDataAdapter = new NotifyListAdapter(this, mDataSource);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mDataAdapter);
		mListView.setPullListener(new PullRefreshListView.PullListener() {
			@Override
			public void onRefresh() { 
				// The index is reset after the request is issued; loadNotify works from its
				// argument, not from this field.
				loadNotify(PAGE_FIRST);
				mPageIndex = PAGE_FIRST;
			}

			@Override
			public void onMore() { 
				// Incremented before the request so mPageIndex names the page in flight; onFailure
				// undoes this if that page fails.
				mPageIndex++;
				loadNotify(mPageIndex);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsBean bean = (NewsBean) mListView.getItemAtPosition(position);
				Intent intent = new Intent(NotifyListUI.this, NewsDetailUI.class);
				intent.putExtra("url", bean.getOrginalUrl());
				intent.putExtra("channel_id", bean.getChannelId());
				startActivity(intent);
			}
		});
		loadNotify(mPageIndex);
	}
	private void loadNotify(final int pageIndex){
		String _url = "econsole/api/news/list/%1$d/%2$d";
		// The first placeholder always gets PAGE_FIRST and the second the page, so page 3 requests
		// econsole/api/news/list/1/3.
		mReqHandler = HttpReset.get(this, UrlUtil.http(Config.HOST, Config.PORT,
				String.format(_url, PAGE_FIRST, pageIndex)), new ResultHandler(true) {

			@Override
			protected void onStart() {
				super.onStart();
				// Counts only data rows by subtracting header and footer views: with rows shown
				// the list stays visible, otherwise the full-screen loading view replaces the
				// empty list.
				if (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
					mListView.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.VISIBLE);
				}
				mReloadView.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(String response) { 
				// The rows sit under body.list in the response object.
				ArrayList<NewsBean> rt = (ArrayList<NewsBean>) JSON.parseArray(JSON.parseObject(response).getJSONObject("body").getString("list"), NewsBean.class);
				// A first-page result replaces the list, so pull-to-refresh drops older pages.
				if (PAGE_FIRST == pageIndex) {
					mDataSource.clear(); 
					mPageIndex = PAGE_FIRST;
				}
				mDataSource.addAll(rt);
				mDataAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE); 
			}

			@Override
			protected void onFailure(String message) {
				// A hidden list means nothing has loaded yet, so the reload view is offered;
				// otherwise the loaded rows stay on screen.
				if (mListView.getVisibility() != View.VISIBLE) {
					mReloadView.setVisibility(View.VISIBLE);
				} else {
					mReloadView.setVisibility(View.GONE);
					// Only the newest load-more rolls back: with mPageIndex 3 and page 3 failing
					// it returns to 2, so the next pull asks for 3 again; a late failure for an
					// older page leaves the index alone.
					if (pageIndex > PAGE_FIRST && pageIndex == mPageIndex) {
						mPageIndex--;
					}
				}
			}

			@Override
			protected void onFullLoad(String message) {
				// Tells the list that no further pages exist.
				mListView.loadFull(true); 
			}
			
			@Override
			protected void onFinish() {  
				mLoadingView.setVisibility(View.GONE);
				// With no network and no rows the reload view is shown even when onFailure did not
				// show it.
				if (!NetUtil.isAvailable() 
						&& mDataSource.size() <= 0) {
					mReloadView.setVisibility(View.VISIBLE);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.updateRefreshTime();
			}
		});
	}

	@Override
	protected void onDestroy() {  
		super.onDestroy();
		// Cancels the last request if it is still running as the activity goes away.
		if (mReqHandler != null && !mReqHandler.isFinished()) {
			mReqHandler.cancel(true);
		}
	}
}
