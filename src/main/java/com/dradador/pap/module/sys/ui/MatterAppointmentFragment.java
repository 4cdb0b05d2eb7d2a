/*
 * Shows a paged, pull-to-refresh list of appointment matters that can be filtered by type and by
 * keyword. onCreateView builds the view once and starts the first load. A type popup, a search
 * popup, pull gestures and a reload button all set the shared type, keyword and page fields, then
 * call loadAppointmentData. That method cancels any earlier request and fetches one page. Its
 * callbacks switch between the list, loading and reload views, and on success replace or extend
 * the list's data. Each caller sets mPageIndex before it calls, because the callbacks read that
 * field rather than the argument.
 */
package com.dradador.pap.module.sys.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.SearchDialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.matters.adapter.MatterAppointAdapter;
import com.dradador.pap.module.matters.adapter.OptionAdapter;
import com.dradador.pap.module.matters.bean.AppointmentMatter;
import com.dradador.pap.module.matters.bean.OptionItem;
import com.dradador.pap.module.matters.ui.AppointmentInstructionUI;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterAppointmentFragment extends Fragment implements View.OnClickListener {

	private static final int PAGE_FIRST = 1;
	private PullRefreshListView mListView;
	private int mPageIndex;
	/**
	 * Last page that loaded successfully; it starts at 0, so a load-more before any success asks
	 * for page 1.
	 */
	private int mLoadedPage = PAGE_FIRST - 1;
	private ArrayList<AppointmentMatter> mDataSource;
	private MatterAppointAdapter mDataAdapter;
	private View mLoadingView;
	private View mReloadView;
	/**
	 * The applied keyword; an empty string means no keyword filter is sent.
	 */
	private String keywords = "";
	private String appointmentType;
	private Boolean onRefresh = false;
	private View root;
	private RequestHandle handler;
	/**
	 * Page count taken from the latest successful response; it stays -1 until the first one
	 * arrives.
	 */
	private int totalPage = -1;
	private RelativeLayout pop_layout;
	private PopupWindow mPopWin;// 弹出窗口
	private ArrayList<OptionItem> optionItemList;
	private OptionAdapter popListAdapter;
	private ListView firstListView;
	private PopupWindow searchPopWin;// 弹出搜索窗口
	private TextView no_data_text;
	private View layout_container;
	private Button bu_search;// 搜索
	private EditText et_search;// 关键字
	private SearchDialogUtil searchDialogUtil;
	// 按关键字从第一页重新加载
	private SearchDialogUtil.SearchInterface searchInterface = new SearchDialogUtil.SearchInterface() {
		@Override
		public void loadUrl(String message) {
			// Stored in the field so that later refreshes and load-more requests keep the same
			// filter.
			keywords = message;
			mPageIndex = PAGE_FIRST;
			loadAppointmentData(appointmentType, keywords, mPageIndex);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cached, so setup and the first load run only on the first call;
		// later calls reuse the same view and its data.
		if (root == null) {
			searchDialogUtil = SearchDialogUtil.getInstance();
			root = inflater.inflate(R.layout.matter_appointment_layout, null);
			// loadData runs last because loadAppointmentData uses the list, loading and reload
			// views that setupView looks up.
			initPopWindow();
			initSearchPopWindow();// 初始化搜索框
			loadTypeList();
			setupView();
			root.findViewById(R.id.rl_type).setOnClickListener(this);
			mPageIndex = PAGE_FIRST;
			loadData();
		}

		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned again.
		ViewParent parent = root.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(root);
		}
		return root;
	}

	/**
	 * Builds the fixed type options; each ID is sent as appointmentType, and "0" is also the
	 * default that loadData uses.
	 */
	private void loadTypeList() {
		optionItemList = new ArrayList<OptionItem>();
		OptionItem item1 = new OptionItem();
		item1.setID("0");
		item1.setName("全部");
		OptionItem item2 = new OptionItem();
		item2.setID("1");
		item2.setName("户籍");
		OptionItem item3 = new OptionItem();
		item3.setID("2");
		item3.setName("出入境");
		OptionItem item4 = new OptionItem();
		item4.setID("3");
		item4.setName("特警");
		optionItemList.add(item1);
		optionItemList.add(item2);
		optionItemList.add(item3);
		optionItemList.add(item4);

	}

	/**
	 * 绑定View
	 */
	public void setupView() {
		layout_container = root.findViewById(R.id.layout_container);
		root.findViewById(R.id.txt_shuai_xuan).setOnClickListener(this);
		mListView = (PullRefreshListView) root.findViewById(R.id.data_list);
		mListView.setEmptyView(getActivity().getLayoutInflater().inflate(
				R.layout.empty_view, null));// 如果没有数据
		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mDataSource = new ArrayList<AppointmentMatter>();
		mDataAdapter = new MatterAppointAdapter(getActivity(), mDataSource);
		mListView.setAdapter(mDataAdapter);

		mListView.setPullListener(new PullRefreshListView.PullListener() {
			@Override
			public void onRefresh() {
				// The flag tells onStart to keep the list visible during a pull refresh instead of
				// swapping in the full loading view; onFinish clears it.
				mPageIndex = PAGE_FIRST;
				onRefresh = true;
				loadAppointmentData(appointmentType, keywords, mPageIndex);
			}

			@Override
			public void onMore() {
				// The index is set past the last loaded page before the request, so the page sent is
				// the next one.
				mPageIndex = mLoadedPage + 1;
				loadAppointmentData(appointmentType, keywords, mPageIndex);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The item is read through the list view rather than from mDataSource, so
				// positions that count header rows map correctly, and rows with no item fall
				// through the null check.
				AppointmentMatter appoint = (AppointmentMatter) mListView
						.getItemAtPosition(position);
				if (appoint != null) {
					Intent i = new Intent(getActivity(),
							AppointmentInstructionUI.class);
					i.putExtra("type", appoint.getYYType());
					i.putExtra("guid", appoint.getGuid());
					i.putExtra("unitGuid", appoint.getProjectCaseDepGuid());
					// Only appointment types "2" and "3" open the detail screen with shouldApply
					// set to true.
					if (appoint.getYYType().equals("2")
							|| appoint.getYYType().equals("3")) {
						i.putExtra("shouldApply", true);
					} else {
						i.putExtra("shouldApply", false);
					}
					// browseUI is added only when the case name is non-empty, so the detail screen
					// can tell that it is missing.
					if (!TextUtils.isEmpty(appoint.getCaseName())) {
						i.putExtra("browseUI", appoint.getCaseName());
					}

					startActivity(i);
				}
			}
		});
		no_data_text = (TextView) root.findViewById(R.id.error_tips);
		mReloadView = root.findViewById(R.id.view_reload);
		mReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current page with the current type and keyword, so after a failed
				// load-more the same page is asked for again.
				if (NetUtil.isAvailable()) {
					loadAppointmentData(appointmentType, keywords, mPageIndex);
				} else {
					UiUtil.toast(getActivity(),
							getString(R.string.network_invailable));
				}
			}
		});
		mLoadingView = root.findViewById(R.id.view_loading);
	}

	/**
	 * 初始化弹出窗口
	 * 
	 */
	private void initPopWindow() {

		pop_layout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.popup_category, null);
		firstListView = (ListView) pop_layout.findViewById(R.id.firstListView);
		// 创建PopupWindow对象
		mPopWin = new PopupWindow(pop_layout);
		mPopWin.setContentView(pop_layout);
		mPopWin.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch or the back
		// key.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 初始化搜索框
	 * 
	 */
	private void initSearchPopWindow() {
		View pop_layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_search, null);
		searchPopWin = new PopupWindow(pop_layout);
		searchPopWin.setAnimationStyle(R.style.TopPopupAnimation);
		bu_search = (Button) pop_layout.findViewById(R.id.bu_search);
		et_search = (EditText) pop_layout.findViewById(R.id.et_search);
		bu_search.setOnClickListener(this);
		searchPopWin.setContentView(pop_layout);
		// 设置弹出窗体可点击
		searchPopWin.setFocusable(true);
		searchPopWin.setBackgroundDrawable(new BitmapDrawable());
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The trimmed text is checked, so a replacement also drops surrounding spaces.
				// Calling setText runs this watcher again; the removed character is gone by then,
				// so the repeat stops, and the cursor is moved to the end.
				String str = et_search.getText().toString().trim();
				if (str.contains("\\")) {
					et_search.setText(str.replace("\\", ""));
					et_search.setSelection(et_search.getText().toString()
							.length());
				}
				if (str.contains("%")) {
					et_search.setText(str.replace("%", ""));
					et_search.setSelection(et_search.getText().toString()
							.length());
				}
			}
		});
	}

	private void showSearchPop() {
		// Shows the applied keyword at opening, for comparison when the search button is pressed.
		et_search.setText(keywords);
		// The popup is as wide as the content container and drops down just below the type bar.
		searchPopWin.setWidth(layout_container.getWidth());
		searchPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		searchPopWin.showAsDropDown(root.findViewById(R.id.rl_type), 5, 1);
		searchPopWin.update();
	}

	/**
	 * Resets to the unfiltered first page: type "0", no keyword.
	 */
	public void loadData() {
		mPageIndex = PAGE_FIRST;
		keywords = "";
		appointmentType = "0";
		loadAppointmentData(appointmentType, keywords, mPageIndex);
	}

	/**
	 * 加载预约事项数据列表
	 * 
	 * @param pageIndex
	 */
	private void loadAppointmentData(String type, String keywords,
			int pageIndex) {

		// Page size is fixed at 10. Type "1", empty keyword and page 2 give
		// "...appointmentType=1&keyword=&pageSize=10&pageIndex=2". The keyword goes into the query
		// URL-encoded, after the watcher strips \ and %.
		if (handler != null) {
			// Any earlier request still in flight is cancelled, so only the newest request drives
			// the list.
			handler.cancel(true);
		}
		handler = HttpReset.get(
				getActivity(),
				UrlUtil.http(Config.HOST, Config.PORT, String.format(
						"econsole/api/matters/page/appointment?"
								+ "appointmentType=%1$s&keyword=%2$s&pageSize=%3$s&pageIndex=%4$s",
						type, Uri.encode(keywords), 10, pageIndex)), new ResultHandler() {
					@Override
					public void onStart() {
						// For later pages, the loading view replaces the list only when the
						// adapter holds no real rows, that is, count minus header and footer views
						// is zero. For the first page, only a pull refresh keeps the list showing.
						if (mPageIndex != PAGE_FIRST) {
							if (mListView.getAdapter().getCount()
									- mListView.getHeaderViewsCount()
									- mListView.getFooterViewsCount() > 0) {
								mListView.setVisibility(View.VISIBLE);
								mLoadingView.setVisibility(View.GONE);
							} else {
								mListView.setVisibility(View.GONE);
								mLoadingView.setVisibility(View.VISIBLE);
							}
						} else {
							if (onRefresh == true) {
								mListView.setVisibility(View.VISIBLE);
								mLoadingView.setVisibility(View.GONE);
							} else {
								mListView.setVisibility(View.GONE);
								mLoadingView.setVisibility(View.VISIBLE);
							}
						}
						mReloadView.setVisibility(View.GONE);
						no_data_text.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String data) {
						JSONObject json;
						try {
							json = new JSONObject(data);
							JSONArray arr = json.getJSONArray("list");

							// A missing list or totalPage key throws JSONException and lands in
							// the catch, which leaves the list data unchanged.
							totalPage = json.getInt("totalPage");
							List<AppointmentMatter> st = JSON.parseArray(
									arr.toString(), AppointmentMatter.class);
							// 绑定查询的数据
							if (mPageIndex == PAGE_FIRST)
								mDataSource.clear();

							// Further loading is marked done once the page number reaches
							// totalPage. With totalPage 3, loading page 3 disables more
							// pages.
							if (mPageIndex >= totalPage) {
								mListView.loadFull(true);
							} else {
								mListView.loadFull(false);
							}
							mDataSource.addAll(st);
							// The page is recorded only on success, so onMore after a failure asks
							// for the same page again. Example: with page 2 loaded and page 3
							// failing, the next pull still sends 3.
							mLoadedPage = mPageIndex;
							mDataAdapter.notifyDataSetChanged();
							mListView.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response shows the reload view; the data already shown
							// stays.
							mReloadView.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(String msg) {
						// Only this exact failure message counts as an empty result and shows the
						// no-data text; any other failure offers a reload.
						if (msg.equals("没有数据")) {
							UiUtil.toast(
									getActivity(),
									getResources().getString(
											R.string.load_no_data));
							no_data_text.setVisibility(View.VISIBLE);
							no_data_text
									.setText(getResources().getString(
											R.string.load_no_data));
						} else {
							mReloadView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected void onFullLoad(String data) {

					}

					@Override
					public void onFinish() {
						onRefresh = false;
						// With no network, the reload view is shown only for a first-page load; a
						// failed load-more keeps the list already shown.
						if (!NetUtil.isAvailable() && mPageIndex == PAGE_FIRST)
							mReloadView.setVisibility(View.VISIBLE);
						mLoadingView.setVisibility(View.GONE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.updateRefreshTime();
					}
				});

		// When HttpReset.get returns no handle, the reload view appears unless the list is already
		// visible.
		if (handler == null) {
			if (mListView.getVisibility() != View.VISIBLE) {
				mReloadView.setVisibility(View.VISIBLE);
			} else {
				mReloadView.setVisibility(View.GONE);
			}
		}
	}

	public void showPopupWindow(int width, int height) {
		// The adapter and click listener are rebuilt every time the popup opens, from the fixed
		// option list.
		popListAdapter = new OptionAdapter(optionItemList, getActivity());
		firstListView.setAdapter(popListAdapter);
		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a type clears the keyword, both the field and the search box, and
				// reloads page 1 of that type.
				keywords = "";
				et_search.setText("");
				mPageIndex = PAGE_FIRST;
				appointmentType = optionItemList.get(position).getID();
				((TextView) root.findViewById(R.id.txt_type))
						.setText(optionItemList.get(position).getName());
				loadAppointmentData(appointmentType, keywords, mPageIndex);
				mPopWin.dismiss();
			}

		});
		// The popup layout has three list areas, and only the first is used here.
		pop_layout.findViewById(R.id.layout_first_list).setVisibility(
				View.VISIBLE);
		pop_layout.findViewById(R.id.layout_second_list).setVisibility(
				View.INVISIBLE);
		pop_layout.findViewById(R.id.layout_third_list).setVisibility(
				View.INVISIBLE);
		mPopWin.setWidth(width);
		// The popup takes three quarters of the given height; a container 800 px tall gives a 600
		// px popup.
		mPopWin.setHeight(height * 3 / 4);
		// 显示窗口
		mPopWin.showAsDropDown(root.findViewById(R.id.rl_type), 5, 1);

		// 刷新状态
		mPopWin.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索事项
		case R.id.bu_search:
			// A request is sent only when the trimmed text differs from the applied keyword; with
			// keyword "abc", pressing search on " abc " just closes the popup.
			mPageIndex = PAGE_FIRST;
			if (!keywords.equals(et_search.getText().toString().trim())) {
				keywords = et_search.getText().toString().trim();
				loadAppointmentData(appointmentType, keywords, mPageIndex);
			}
			searchPopWin.dismiss();
			break;
		case R.id.txt_shuai_xuan:
			showSearchPop();
			break;

		case R.id.rl_type:
			showPopupWindow(layout_container.getWidth(),
					layout_container.getHeight());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending request once the fragment is destroyed.
		if (handler != null) {
			handler.cancel(true);
		}
	}
}
