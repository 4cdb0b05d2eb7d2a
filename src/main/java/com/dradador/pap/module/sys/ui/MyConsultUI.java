/*
 * Lists the current user's consult matters page by page from the server, with keyword search,
 * pull-to-refresh, pull-up paging and a button that opens AskQuestionUI. Startup, resume, refresh,
 * load-more, search, clearing the box and the reload button all end in loadData. Its handler
 * switches between the loading, list, reload and no-data views and adds the parsed items to
 * arrayLists, which the adapter displays. Page 1 replaces the list and later pages append to it.
 * mPageFailed and onRefresh carry state from one request into the next handler or pull.
 */
package com.dradador.pap.module.sys.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.matters.adapter.ConsultAdapter;
import com.dradador.pap.module.matters.bean.ConsultMatter;
import com.dradador.pap.module.matters.ui.AskQuestionUI;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyConsultUI
 * @Description: 我的咨询
 */
public class MyConsultUI extends Activity implements View.OnClickListener {
	private PullRefreshListView mListView;
	/**
	 * 数据加载进度条
	 */
	private View mLoadingView;
	/**
	 * 页面按钮
	 */
	private View mReloadView;
	/**
	 * 当前分页
	 */
	private int mPageIndex;
	/** The page in mPageIndex failed: the next pull-up asks for it again. */
	private boolean mPageFailed;
	/**
	 * 第1页
	 */
	private static final int PAGE_FIRST = 1;
	/**
	 * 总页数
	 */
	private int totalPages = 0;
	/**
	 * Shown only when a failed request reports the no-data message, and hidden again at the start
	 * of every request.
	 */
	private TextView no_data_text;
	private ArrayList<ConsultMatter> arrayLists;
	private ConsultAdapter adapter;
	private EditText et_search;
	private ImageView img_search;
	// 请输入关键词
	private String keyword = "";
	/**
	 * Neither bound is assigned anywhere in this class, so every query goes out with blank
	 * start_time and end_time values.
	 */
	private String start_time = "";
	private String end_time = "";
	private String user_id = "";
	private ImageView img_clean;

	/**
	 * Set only by pull-to-refresh and cleared in onFinish. While it is set, a first-page request
	 * keeps the list on screen; otherwise the list is hidden behind the loading view.
	 */
	private Boolean onRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before setupView, because the first loadData in setupView already puts user_id into
		// the request URL.
		user_id = SharePrefManager.getGuid();

		setContentView(R.layout.my_consult_layout);

		setupView();
	}

	private void setupView() {
		mReloadView = findViewById(R.id.view_reload);

		mReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isAvailable()) {
					// Retries with the box's current text and the current mPageIndex, which still
					// points at the failed page after a failed load-more.
					keyword = et_search.getText().toString().trim();
					loadData(keyword, start_time, end_time, mPageIndex);
				} else {
					UiUtil.toast(MyConsultUI.this, getString(R.string.network_invailable));
				}
			}
		});

		no_data_text = ((TextView) findViewById(R.id.error_tips));
		mLoadingView = findViewById(R.id.view_loading);
		mListView = (PullRefreshListView) findViewById(R.id.data_list);
		mListView.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullListener(new PullRefreshListView.PullListener() {

			@Override
			public void onRefresh() {
				// Refresh drops the keyword filter and asks for page 1, and onRefresh keeps the
				// existing rows visible while it runs.
				mPageIndex = PAGE_FIRST;
				onRefresh = true;
				keyword = "";
				loadData(keyword, start_time, end_time, mPageIndex);
			}

			@Override
			public void onMore() {
				// The page is advanced before the request unless it failed, so the reload button
				// and the next pull-up retry this same page after a failure.
				if (!mPageFailed) mPageIndex++;
				loadData(keyword, start_time, end_time, mPageIndex);
			}
		});
		arrayLists = new ArrayList<ConsultMatter>();
		adapter = new ConsultAdapter(MyConsultUI.this, arrayLists);
		mListView.setAdapter(adapter);
		mListView.loadFull(true);
		findViewById(R.id.bu_ask).setOnClickListener(this);
		img_clean = (ImageView) findViewById(R.id.img_clean);
		img_clean.setOnClickListener(MyConsultUI.this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 取到EditText的内容
				String str = et_search.getText().toString().trim();
				// Backslashes and percent signs are stripped and the cursor is moved to the end.
				// setText fires afterTextChanged again, and that second call sees the cleaned
				// text.
				if (str.contains("\\")) {
					et_search.setText(str.replace("\\", ""));
					et_search.setSelection(et_search.getText().toString().length());
				}
				if (str.contains("%")) {
					et_search.setText(str.replace("%", ""));
					et_search.setSelection(et_search.getText().toString().length());
				}
				if (str.length() > 0) {
					img_clean.setVisibility(View.VISIBLE);
				} else {
					// 如果长度为零,则隐藏删除按钮
					img_clean.setVisibility(View.GONE);
					// Reloads only when a keyword filter was active, so emptying a box that was
					// already unfiltered sends no request.
					if (!keyword.equals("")) {
						mPageIndex = PAGE_FIRST;
						keyword = "";
						loadData(keyword, start_time, end_time, mPageIndex);
					}
				}
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 3 is EditorInfo.IME_ACTION_SEARCH. Blank input sends nothing, and returning
				// false leaves the default action handling in place.
				if (actionId == 3) {
					if (et_search.getText().toString().trim().length() > 0) {
						keyword = et_search.getText().toString().trim();
						mPageIndex = PAGE_FIRST;
						loadData(keyword, start_time, end_time, mPageIndex);
					}
				}
				return false;
			}
		});
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		mPageIndex = 1;
		loadData(keyword, start_time, end_time, mPageIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from another screen, such as AskQuestionUI, reloads page 1 with the current
		// keyword, so the list reflects changes made in the meantime.
		mPageIndex = 1;
		loadData(keyword, start_time, end_time, mPageIndex);
	}

	/**
	 * The URL takes its page number from the mPageIndex field, so callers set that field first.
	 * The keyword is URI-encoded, the dates and user_id go in as given, and page_size is fixed at
	 * 10.
	 */
	private void loadData(String keyword, String start_time, String end_time, int page_index) {
		mPageFailed = false;

		String url = String.format(
				UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/matters/page/consult?keyword=%1$s&"
						+ "start_time=%2$s&end_time=%3$s&page_size=10&page_index=%4$s&user_id=%5$s&question_id="),
				Uri.encode(keyword), start_time, end_time, mPageIndex, user_id);
		HttpReset.get(MyConsultUI.this, url, new ResultHandler() {
			@Override
			protected void onStart() {
				// The adapter count minus header and footer views tells whether rows are already
				// shown. A load-more over existing rows keeps them visible instead of blanking the
				// list.
				if (mPageIndex != PAGE_FIRST) { // 加载更多
					// 如果已经加载了数据，不显示loading，其他状态一律显示loading
					if (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount()
							- mListView.getFooterViewsCount() > 0) {
						mListView.setVisibility(View.VISIBLE);
						mLoadingView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.VISIBLE);
					}
				} else {
					// 如果是刷新状态，不隐藏ListView，其他状态下，列表设为不可见，显示loading
					if (onRefresh) {
						mListView.setVisibility(View.VISIBLE);
						mLoadingView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.VISIBLE);
					}
				}
				mReloadView.setVisibility(View.GONE); // 隐藏重新加载
				no_data_text.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(String msg) {
				// Leaves mPageIndex at the failed page, so onMore and the reload button ask for it
				// again. Only the exact no-data message shows the text; any other message shows
				// the reload view.
				mPageFailed = true;

				// 如果没有数据，显示提示，否则显示重新加载
				if (msg.equals("没有数据")) {
					no_data_text.setVisibility(View.VISIBLE);
					no_data_text.setText(getResources().getString(R.string.load_no_data));
				} else
					mReloadView.setVisibility(View.VISIBLE);

			}

			@Override
			protected void onSuccess(String content) {
				mListView.setVisibility(View.VISIBLE);

				// 设置页码
				JSONObject result = JSON.parseObject(content);
				if (!TextUtils.isEmpty(result.getJSONArray("list").toJSONString())) {
					// Page 1 clears both the backing list and the adapter's data before the new
					// items are added.
					if (mPageIndex == PAGE_FIRST) {
						arrayLists.clear();
						adapter.clearData();
					}
					List<ConsultMatter> lymList = JSON.parseArray(result.getJSONArray("list").toJSONString(),
							ConsultMatter.class);
					// totals is read as a page count, not an item count, as the comparison with
					// mPageIndex below shows.
					totalPages = result.getInteger("totals");
					arrayLists.addAll(lymList);
					adapter.notifyDataSetChanged();

					// For example, with totals 3, the third page marks the list as fully loaded; an
					// earlier page lets load-more run.
					mListView.loadFull(mPageIndex >= totalPages);
				}
			}

			@Override
			protected void onFinish() {
				onRefresh = false;
				// A first-page request that ends without network shows the reload view. A failed
				// later page can instead be retried by pulling up again.
				if (!NetUtil.isAvailable() && mPageIndex == PAGE_FIRST) {
					// 如果是网络问题，显示重新加载
					mReloadView.setVisibility(View.VISIBLE);
				}
				mLoadingView.setVisibility(View.GONE);
				// Both pull indicators are stopped whatever the outcome, because this one handler
				// serves refresh and load-more alike.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.updateRefreshTime();

			}

		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_search:
			// Blank search text is ignored; any other text restarts the search at page 1.
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				keyword = et_search.getText().toString().trim();
				mPageIndex = PAGE_FIRST;
				loadData(keyword, start_time, end_time, mPageIndex);
			}
			break;
		case R.id.img_clean:
			// Clearing the text triggers afterTextChanged, which reloads the unfiltered list if a
			// keyword was active.
			et_search.setText("");
			break;
		case R.id.bu_ask:
			Intent intent = new Intent(MyConsultUI.this, AskQuestionUI.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
