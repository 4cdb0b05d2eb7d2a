/*
 * Shows a paged, filterable list of matters loaded from an HTTP API. It has three drop-down
 * filters (bureau and department, catalog, applicant type) and a keyword search pop-up. The
 * current query lives in shared fields: mtype, bureaus, police_id, catslog, subject, keywords and
 * mPageIndex. Filter clicks, search, pull-to-refresh, pull-up and the reload view all write these
 * fields and then call loadMatterDataByPage, which cancels any pending request before sending a
 * new one. The option lists are filled in place after asynchronous responses, and the adapters
 * wrap those same lists, so the data appears once an adapter is notified.
 */
package com.dradador.pap.module.sys.ui;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.dradador.pap.module.matters.adapter.MatterListAdapter;
import com.dradador.pap.module.matters.adapter.OptionAdapter;
import com.dradador.pap.module.matters.bean.MatterItem;
import com.dradador.pap.module.matters.bean.OptionItem;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.listview.PullRefreshListView.PullListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterCenterFragment extends Fragment implements
		OnClickListener {
	/**
	 * Page numbering starts at 1. Some checks compare mPageIndex with PAGE_FIRST and others with
	 * the literal 1, so this value must stay 1.
	 */
	private static final int PAGE_FIRST = 1;
	private View root;
	private TextView txt_bureaus, txt_catalog, txt_type;
	private LinearLayout pop_bureaus_layout;
	private PopupWindow mPopWin, bureausPopWin, searchPopWin;
	private OptionAdapter secondAdapter, thirdAdapter, firstBureausAdapter,
			secondBureausAdapter;
	private ListView secondListView, thirdListView, firstBureausListview,
			secondBureausListView;
	/**
	 * Values for currentPosition and for the position argument of the show methods. The switch
	 * statements below match the literals 1 to 4, so changing a value here means changing those
	 * cases too.
	 */
	private static final int SHOW_BUREAUS = 1, SHOW_CATALOGS = 2, SHOW_TYPE = 3,
			SHOW_DEPARTMENTS = 4;
	private RelativeLayout pop_layout;
	private ArrayList<OptionItem> bureausItemList, catalogItemList, typeItemList,
			departmentItemList;
	/**
	 * Static, so shared by every instance. When non-empty, loadBureaus and loadCatalogs parse
	 * these strings instead of fetching. This class only reads them.
	 */
	public static String bureausResponse, catalogsResponse;
	/**
	 * Name of the last clicked first-level bureau. It is shown in txt_bureaus when the department
	 * "全部" row is picked.
	 */
	private String dept_name = "";
	/**
	 * Which menu was opened last. The second-column click handlers read it to decide whether a
	 * click sets police_id or catslog.
	 */
	private int currentPosition = 0;

	/* 列表数据项 */
	private ArrayList<MatterItem> mDataSource;
	/* 列表适配器 */
	private MatterListAdapter mDataAdapter;
	/**
	 * Both items have an empty ID, so the bureau click handler tells them apart by name, not by
	 * ID.
	 */
	private OptionItem allItem, sjItem;
	/** 列表；加载进度条；加载错误提示 */
	private PullRefreshListView mListView;
	private View mLoadingView;
	private Button bu_search;
	private EditText et_search;
	/**
	 * Handle of the in-flight page request, kept so a newer request or onDestroy can cancel it.
	 */
	private RequestHandle handler;
	private TextView no_data_text;
	// 加载失败提示，点击重新加载
	private View mReloadView;
	// 所有条的容器布局
	private View layout_container;
	// 加载下一页数据的下标
	private int mPageIndex;
	/** The page in mPageIndex failed: the next pull-up asks for it again. */
	private boolean mPageFailed;
	/**
	 * Query parameters of the matter page request; an empty string sends no filter value. mtype is
	 * "" for all, "-1" after picking sjItem, and "2" after picking a department.
	 */
	private String mtype = "", bureaus = "", police_id = "", catslog = "",
			subject = "", pageIndex = "", keywords = "";
	/**
	 * Set only by pull-to-refresh and cleared in onFinish. It makes onStart keep the list visible
	 * during a refresh instead of swapping in the loading view.
	 */
	private Boolean onRefresh = false;
	/**
	 * -1 until the first successful page response sets it from "totalPage".
	 */
	private int totalPage=-1;
	private SearchDialogUtil searchDialogUtil;
	/**
	 * Starts a new search from page 1, using the trimmed message as keywords with the other
	 * filters unchanged.
	 */
	private SearchDialogUtil.SearchInterface searchInterface = new SearchDialogUtil.SearchInterface() {
		@Override
		public void loadUrl(String message) {
			mPageIndex = PAGE_FIRST;
			keywords = message.trim().toString();
			loadMatterDataByPage(mtype, bureaus, catslog, police_id,
					mPageIndex, subject, keywords);
		}
	};
	/* 初始化，找到对应的空间 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first call; later calls reuse root and all its state. The order
		// matters: the list helpers insert allItem, so initAllItem must come first. The option
		// lists must exist before initBureausPopWindow wraps them in adapters. The list views from
		// initPushMsgAppListener must exist before loadData starts a request.
		if (root == null) {
			searchDialogUtil = SearchDialogUtil.getInstance();
			root = inflater.inflate(R.layout.frame_puc_authority, null);
			initAllItem();
			initPushMsgAppListener(root);
			initOpintionData();
			initBureausPopWindow();
			initSearchPopWindow();
			initPopWindow();
			loadData();
			root.findViewById(R.id.rl_bureaus).setOnClickListener(this);
			root.findViewById(R.id.rl_catalogs).setOnClickListener(this);
			root.findViewById(R.id.rl_type).setOnClickListener(this);
		}
		// A view can have only one parent, so the reused root is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	/* 初始化筛选菜单选择项的内容 */
	private void initAllItem() {
		// 地区选择项
		allItem = new OptionItem();
		allItem.setID("");
		allItem.setName("全部");
		sjItem = new OptionItem();
		sjItem.setID("");
		sjItem.setName("苏州市局");
	}

	/* 初始化选项的数据 */
	private void initOpintionData() {
		// Created once and never replaced. The loaders clear and refill them in place, so adapters
		// built over these lists stay bound to them.
		bureausItemList = new ArrayList<OptionItem>();
		catalogItemList = new ArrayList<OptionItem>();
		typeItemList = new ArrayList<OptionItem>();
		departmentItemList = new ArrayList<OptionItem>();
		loadBureaus();
		loadCatalogs();
		loadType();
	}

	/**
	 * Builds the list as allItem, sjItem, then the parsed entries. On the network path the fill
	 * happens later in onSuccess, and the bureau adapter shows it after the notifyDataSetChanged
	 * in showBureausWindow.
	 */
	private void loadBureaus() {
		if (TextUtils.isEmpty(bureausResponse)) {
			HttpReset.get(
					getActivity(),
					UrlUtil.http(Config.HOST, Config.PORT,
							"econsole/api/query/police-bureaus"),
					new ResultHandler() {

						@Override
						protected void onSuccess(String response) {
							bureausItemList.clear();
							bureausItemList.add(allItem);
							bureausItemList.add(sjItem);
							bureausItemList
									.addAll((ArrayList<OptionItem>) JSON
											.parseArray(response,
													OptionItem.class));
						}
					});
		} else {
			bureausItemList.clear();
			bureausItemList.add(allItem);
			bureausItemList.add(sjItem);
			bureausItemList.addAll((ArrayList<OptionItem>) JSON.parseArray(
					bureausResponse, OptionItem.class));
		}
	}

	/**
	 * Same pattern as loadBureaus, but only allItem comes before the parsed catalog entries.
	 */
	private void loadCatalogs() {
		if (TextUtils.isEmpty(catalogsResponse)) {
			HttpReset.get(getActivity(), UrlUtil.http(Config.HOST, Config.PORT,
					"econsole/api/query/police-catalogs"),
					new ResultHandler() {

						@Override
						protected void onSuccess(String response) {
							catalogItemList.clear();
							catalogItemList.add(allItem);
							catalogItemList.addAll((ArrayList<OptionItem>) JSON
									.parseArray(response, OptionItem.class));
						}
					});
		} else {
			catalogItemList.clear();
			catalogItemList.add(allItem);
			catalogItemList.addAll((ArrayList<OptionItem>) JSON.parseArray(
					catalogsResponse, OptionItem.class));
		}
	}

	/**
	 * Order is all, person ("0"), company ("1"). The chosen ID becomes the subject query
	 * parameter.
	 */
	private void loadType() {
		// ID为1代表企业；为0代表个人。总共三种状态：全部、个人和企业
		OptionItem itemUnit = new OptionItem();
		itemUnit.setID("1");
		itemUnit.setName("企业");
		OptionItem itemPerson = new OptionItem();
		itemPerson.setID("0");
		itemPerson.setName("个人");
		typeItemList.add(allItem);
		typeItemList.add(itemPerson);
		typeItemList.add(itemUnit);
	}

	/**
	 * Focusable, so the EditText can take keyboard input. The non-null background lets a touch
	 * outside close the pop-up.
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
		searchPopWin.setFocusable(true);
		searchPopWin.setBackgroundDrawable(new BitmapDrawable());

		// 搜索框中不可输入的字符%、\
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
			public void afterTextChanged(Editable s) {
				// Backslash and percent are removed from the search input.
				// setText re-enters this method with the cleaned text, and setSelection puts
				// the cursor back at the end because setText resets it.
				String input = et_search.getText().toString().trim();
				// Both checks test the input read before any setText. Example "a\%b": the first
				// setText writes "a%b", which re-enters and writes "ab". The outer call's second
				// branch then writes "a\b" from the old input, which re-enters and writes "ab"
				// again. Because input was trimmed, leading and trailing spaces are also dropped
				// whenever a character is removed.
				if (input.contains("\\")) {
					et_search.setText(input.replace("\\", ""));
					et_search.setSelection(et_search.getText().toString()
							.length());
				}
				if (input.contains("%")) {
					et_search.setText(input.replace("%", ""));
					et_search.setSelection(et_search.getText().toString()
							.length());
				}
			}
		});
	}

	/* 初始化筛选的保存部门列表的二级联动的listview */
	private void initBureausPopWindow() {
		// Two-column pop-up: bureaus on the left and, once a bureau is picked, its departments on
		// the right.
		pop_bureaus_layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.pop_bureaus_layout, null);
		firstBureausListview = (ListView) pop_bureaus_layout
				.findViewById(R.id.firstBureausListview);
		secondBureausListView = (ListView) pop_bureaus_layout
				.findViewById(R.id.secondBureausListView);
		// The adapters wrap bureausItemList and departmentItemList themselves, so refills of those
		// lists show after notifyDataSetChanged without creating a new adapter.
		firstBureausAdapter = new OptionAdapter(bureausItemList, getActivity());
		secondBureausAdapter = new OptionAdapter(departmentItemList,
				getActivity());
		// 初始化两个适配器
		firstBureausListview.setAdapter(firstBureausAdapter);
		secondBureausListView.setAdapter(secondBureausAdapter);
		// 建立弹窗
		bureausPopWin = new PopupWindow(pop_bureaus_layout);
		bureausPopWin.setContentView(pop_bureaus_layout);
		// 这行很关键，点其他地方，能够隐藏popupupwindows。
		bureausPopWin.setFocusable(true);
		bureausPopWin.setBackgroundDrawable(new BitmapDrawable());
		// 关键代码 设置dismiss listener, 设置之后能执行dismiss后的代码。
		bureausPopWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the bureau highlight, so the next opening starts with no row selected.
				firstBureausAdapter.selectPosition(-1);
			}
		});
	}

	/* 初始化筛选的其他部分的二级联动的listview */
	private void initPopWindow() {
		// Shared pop-up for the catalog and type menus. Its list adapters are set anew on each
		// showPopupWindow call.
		pop_layout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.popup_category, null);
		secondListView = (ListView) pop_layout.findViewById(R.id.secondListView);
		thirdListView = (ListView) pop_layout.findViewById(R.id.thirdListView);

		// 建立弹窗
		mPopWin = new PopupWindow(pop_layout);
		mPopWin.setContentView(pop_layout);
		// 这行很关键，点其他地方，能够隐藏popupupwindows。
		mPopWin.setFocusable(true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 弹出保管部门筛选菜单，一级为保管部门，二级为其下属部门。
	 */
	private void showBureausWindow(int width, int height, final int position) {
		// Both columns are refreshed first, because the bureau and department lists may have been
		// filled by responses that arrived after the adapters were built.
		firstBureausAdapter.notifyDataSetChanged();
		secondBureausAdapter.notifyDataSetChanged();

		//为第一列保管部门设置点选事件，用于联动二级菜单内容。
		firstBureausListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int index, long id) {
						et_search.setText("");
						final OptionItem bureausItem = bureausItemList
								.get(index);
						dept_name = bureausItem.getName();
						firstBureausAdapter.selectPosition(index);
						// Matched by display name because allItem and sjItem share an empty ID. A
						// server entry with the same name would also take this branch.
						if (dept_name.equals("全部")) {
							mtype = "";
							bureaus = "";
							police_id = "";
							mPageIndex = 1;
							keywords = "";
							// 加载事项数据
							loadMatterDataByPage(mtype, bureaus, catslog,
									police_id, mPageIndex, subject, keywords);
							// 在保管部门设置中显示选择的手否
							txt_bureaus.setText(dept_name);
							// 关闭弹出框
							bureausPopWin.dismiss();
						
						} else if (dept_name.equals("苏州市局")) {
							// Type "-1" selects the sjItem filter, with bureau and department
							// cleared.
							mtype = "-1";
							bureaus = "";
							police_id = "";
							mPageIndex = 1;
							keywords = "";
							// 加载事项数据
							loadMatterDataByPage(mtype, bureaus, catslog,
									police_id, mPageIndex, subject, keywords);
							// 在保管部门设置中显示选择的手否
							txt_bureaus.setText(dept_name);
							// 关闭弹出窗口
							bureausPopWin.dismiss();
						} else {
							/* 获取第一层保管部门选择的内容 */
							HttpReset.get(
									getActivity(),
									String.format("%1$s%2$s", UrlUtil.http(
											Config.HOST, Config.PORT,
											"econsole/api/query/bureau-depts/"),
											bureausItem.getID()),
									new ResultHandler() {
										@Override
										protected void onSuccess(String response) {
											// bureaus changes only when the department list
											// arrives, so a failed fetch keeps the previous bureau
											// value. Example: a response with three departments
											// gives a four-row second column, with "全部" first.
											bureaus = bureausItem.getID();
											departmentItemList.clear();
											departmentItemList.add(allItem);
											departmentItemList.addAll((ArrayList<OptionItem>) JSON
													.parseArray(response,
															OptionItem.class));
											currentPosition = SHOW_DEPARTMENTS;
											showBureausWindow(
													layout_container.getWidth(),
													layout_container
															.getHeight(),
													currentPosition);
										}

										@Override
										protected void onFailure(String message) {
											// On failure the department column is emptied but
											// still shown, so the user sees the chosen bureau with
											// no departments.
											super.onFailure(message);
											departmentItemList.clear();
											currentPosition = SHOW_DEPARTMENTS;
											showBureausWindow(
													layout_container.getWidth(),
													layout_container
															.getHeight(),
													currentPosition);
										}
									});
						}
					}
				});
		
		
		//为第二列保管部门设置点选事件，用于联动二级菜单内容。
		secondBureausListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// A department pick always sets mtype to "2". The "全部" department has an
						// empty ID, so the query filters by bureau only and the label falls back
						// to the bureau name.
						et_search.setText("");
						keywords = "";
						mPageIndex = 1;
						mtype = "2";
						// currentPosition is SHOW_DEPARTMENTS after the department fetch returns
						// in either callback, which is the only way this column becomes visible.
						if (currentPosition == SHOW_DEPARTMENTS) {
							police_id = secondBureausAdapter.getItem(index)
									.getID();
							if (!secondBureausAdapter.getItem(index).getName()
									.equals("全部"))
								txt_bureaus.setText(secondBureausAdapter
										.getItem(index).getName());
							else
								txt_bureaus.setText(dept_name);
						}
						// 加载事项数据
						loadMatterDataByPage(mtype, bureaus, catslog, police_id,
								mPageIndex, subject, keywords);
						bureausPopWin.dismiss();
					}
				});
		// Case 1 shows only the bureau column. Case 4 shows both columns.
		switch (position) {

		// 保管部门被点击。
		case 1:
			pop_bureaus_layout.findViewById(R.id.layout_first_list)
					.setVisibility(View.VISIBLE);
			pop_bureaus_layout.findViewById(R.id.layout_second_list)
					.setVisibility(View.INVISIBLE);
			break;
		case 4:
			pop_bureaus_layout.findViewById(R.id.layout_first_list)
					.setVisibility(View.VISIBLE);
			pop_bureaus_layout.findViewById(R.id.layout_second_list)
					.setVisibility(View.VISIBLE);
			secondBureausListView.setBackgroundResource(R.color.pop_normal_bg);
			break;
		}
		// On the network path the list stays empty until the bureau response arrives, and until
		// then a header click opens nothing.
		if (bureausItemList.size() > 0) {
			bureausPopWin.setWidth(width);
			bureausPopWin.setHeight(height);
			bureausPopWin.showAsDropDown(root.findViewById(R.id.rl_bureaus), 5,
					1);
			// 重新刷新状态
			bureausPopWin.update();
		}
	}

	/**
	 * 弹出筛选菜单，事项分类或事项类型。
	 */
	public void showPopupWindow(int width, int height, int position) {
		//根据不同的参数，来判断需要使用的数据源。
		if (position == SHOW_DEPARTMENTS) {
			// For SHOW_TYPE the second adapter keeps whatever was set before, and only the third
			// column is visible in that case.
			secondAdapter = new OptionAdapter(departmentItemList, getActivity());
		} else if (position == SHOW_CATALOGS) {
			secondAdapter = new OptionAdapter(catalogItemList, getActivity());
		}
		thirdAdapter = new OptionAdapter(typeItemList, getActivity());

		// 初始化两个适配器
		secondListView.setAdapter(secondAdapter);
		thirdListView.setAdapter(thirdAdapter);

		// 为二级菜单第一行设置点击事件。
		secondListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Any filter change clears the search text and restarts paging from the
						// first page.
						keywords = "";
						et_search.setText("");
						mPageIndex = 1;
						//保管部门列表的二级菜单选项
						if (currentPosition == SHOW_DEPARTMENTS) {
							//根据id，在视图中获取被选择的item项的对应id
							police_id = secondAdapter.getItem(index).getID();
							//判断选择是否为全部，如果不是则联动更新顶级菜单中的显示，
							//如果选择的是全部则显示默认的地区文字。
							if (!secondAdapter.getItem(index).getName()
									.equals("全部"))
								txt_bureaus.setText(secondAdapter.getItem(index)
										.getName());
							else
								txt_bureaus.setText(getResources().getString(
										R.string.matters_arrea));
						} else if (currentPosition == SHOW_CATALOGS) {
							//根据id，在视图中获取被选择的item项的对应id
							catslog = secondAdapter.getItem(index).getID();
							if (!secondAdapter.getItem(index).getName()
									.equals("全部"))
								txt_catalog.setText(secondAdapter.getItem(index)
										.getName());
							else
								txt_catalog.setText(getResources().getString(
										R.string.catalogs));
						}
						// 加载事项数据
						loadMatterDataByPage(mtype, bureaus, catslog, police_id,
								mPageIndex, subject, keywords);
						mPopWin.dismiss();
					}
				});

		// 为事项类型列表设置点击事件。
		thirdListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						//根据id，在视图中获取被选择的item项的对应id
						subject = thirdAdapter.getItem(index).getID();
						keywords = "";
						et_search.setText("");
						mPageIndex = 1;
						if (!thirdAdapter.getItem(index).getName()
								.equals("全部"))
							txt_type.setText(thirdAdapter.getItem(index)
									.getName());
						else
							txt_type.setText(getResources().getString(
									R.string.matters_type));

						// 加载事项数据
						loadMatterDataByPage(mtype, bureaus, catslog, police_id,
								mPageIndex, subject, keywords);
						mPopWin.dismiss();
					}
				});
		// Cases 2 and 3 are SHOW_CATALOGS and SHOW_TYPE. The first column stays hidden in both.
		switch (position) {

		// 事项分类被点击
		case 2:
			pop_layout.findViewById(R.id.layout_first_list).setVisibility(
					View.INVISIBLE);
			pop_layout.findViewById(R.id.layout_second_list).setVisibility(
					View.VISIBLE);
			pop_layout.findViewById(R.id.layout_third_list).setVisibility(
					View.INVISIBLE);
			secondListView.setBackgroundResource(R.color.pop_normal_bg);
			break;

		// 事项类型被点击
		case 3:
			pop_layout.findViewById(R.id.layout_first_list).setVisibility(
					View.INVISIBLE);
			pop_layout.findViewById(R.id.layout_second_list).setVisibility(
					View.INVISIBLE);
			pop_layout.findViewById(R.id.layout_third_list).setVisibility(
					View.VISIBLE);
			break;

		}

		// popupWindow对象
		mPopWin.setWidth(width);
		// The pop-up takes three quarters of the container height; for example, an 800 px
		// container gives a 600 px pop-up.
		mPopWin.setHeight(height * 3 / 4);
		// 设置popupWindow显示的位置，参照对象，x设置偏移量，y设置偏移量。
		mPopWin.showAsDropDown(root.findViewById(R.id.rl_bureaus), 5, 1);
		// 重新刷新状态
		mPopWin.update();
	}

	/* 初始化选项对应的控件 */
	private void initPushMsgAppListener(View root) {
		// Binds the header labels and the pull-to-refresh list. It also wires the pull listener,
		// the reload view and list item clicks, all of which feed back into loadMatterDataByPage.
		txt_bureaus = (TextView) root.findViewById(R.id.txt_bureaus);
		txt_catalog = (TextView) root.findViewById(R.id.txt_catalog);
		txt_type = (TextView) root.findViewById(R.id.txt_type);
		layout_container = root.findViewById(R.id.layout_container);
		mListView = (PullRefreshListView) root.findViewById(R.id.data_list);
		mListView.setEmptyView(getActivity().getLayoutInflater().inflate(
				R.layout.empty_view, null));
		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mDataSource = new ArrayList<MatterItem>();
		mDataAdapter = new MatterListAdapter(getActivity(), mDataSource);
		mListView.setAdapter(mDataAdapter);
		mListView.setPullListener(new PullListener() {
			@Override
			public void onRefresh() {
				mPageIndex = PAGE_FIRST;
				onRefresh = true;
				loadMatterDataByPage(mtype, bureaus, catslog, police_id,
						mPageIndex, subject, keywords);
			}

			@Override
			public void onMore() {
				// The index is advanced before the request unless that page failed. The reload view
				// retries with the same mPageIndex.
				if (!mPageFailed) mPageIndex++;
				loadMatterDataByPage(mtype, bureaus, catslog, police_id,
						mPageIndex, subject, keywords);
			}
		});

		no_data_text = (TextView) root.findViewById(R.id.error_tips);
		// 重新加载点击事件
		mReloadView = root.findViewById(R.id.view_reload);
		mReloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current mPageIndex without resetting it, so a failed page 2 is asked
				// for again as page 2.
				if (NetUtil.isAvailable()) {
					loadMatterDataByPage(mtype, bureaus, catslog, police_id,
							mPageIndex, subject, keywords);
				} else {
					UiUtil.toast(getActivity(),
							getString(R.string.network_invailable));
				}
			}
		});

		mLoadingView = root.findViewById(R.id.view_loading);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MatterItem item = (MatterItem) mListView
								.getItemAtPosition(position);
						if (item != null) {
							Boolean canLookDetail = false;
							if (item.getType().equals("-1")
									&& item.getAppCase() == 1) {
								canLookDetail = true;
								if (item.getProjectCaseName().contains("货车临时通行证")) {

								} else if (item.getProjectCaseName().contains(
										"律师网上预约会见")) {

								}
							}
						}
					}
				});
		mListView.setEmptyView(getActivity().getLayoutInflater().inflate(
				R.layout.empty_view, null));
		// The first page is requested when onCreateView calls loadData.
		mPageIndex = PAGE_FIRST;
		root.findViewById(R.id.txt_shuai_xuan).setOnClickListener(this);
	}

	/** 接口：加载事项数据 */
	private void loadMatterDataByPage(String type, String bureausId,
			String catalog, String police_id, int pageIndex, String subject,
			String keywords) {
		// The flag is cleared at the start so it reflects only the newest request. Cancelling the
		// previous handle stops an older filter's response from landing in mDataSource after a
		// newer request starts.
		mPageFailed = false;
		if (handler != null) {
			handler.cancel(true);
		}
		// Only keywords goes through Uri.encode; the other values are inserted as they are.
		// pageSize is fixed at 10. The callbacks read the field mPageIndex rather than the
		// pageIndex argument, and every caller passes mPageIndex, so the two agree.
		handler = HttpReset
				.get(getActivity(),
						UrlUtil.http(
								Config.HOST,
								Config.PORT,
								String.format(
										"econsole/api/matters/page/case?type=%1$s&bureausId=%2$s&catalog=%3$s&policeId=%4$s&subject=%5$s&pageIndex=%6$s&keyword=%7$s&pageSize=10",
										type, bureausId, catalog, police_id,
										subject, pageIndex, Uri.encode(keywords))),
						new ResultHandler() {
							@Override
							public void onStart() {
								// For later pages the list stays visible if it already holds data
								// rows. For the first page the loading view replaces the list,
								// except during pull-to-refresh.
								if (mPageIndex != PAGE_FIRST) {
									// Data rows are the adapter count minus header and footer
									// rows; for example, a count of 12 with one header and one
									// footer leaves 10 rows, so the list stays visible.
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
									if (onRefresh) {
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
							public void onSuccess(String response) {
								try {
									// The response must be an object with a "list" array and an
									// integer "totalPage". A missing key throws JSONException, and
									// the catch shows the reload view.
									JSONObject object = new JSONObject(response);
									JSONArray array = object
											.getJSONArray("list");
									totalPage = object.getInt("totalPage");
									List<MatterItem> items = JSON.parseArray(
											array.toString(), MatterItem.class);
									// Page 1 replaces the shown data; any later page is appended
									// to it.
									if (mPageIndex == 1) {
										mDataSource.clear();
									}
									// The list is full from the last page on, e.g.
									// totalPage 3 and page 3 disable loading more.
									if (mPageIndex >= totalPage) {
										mListView.loadFull(true);
									} else {
										mListView.loadFull(false);
									}
									mDataSource.addAll(items);
									mDataAdapter.notifyDataSetChanged();
									mListView.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
									mReloadView.setVisibility(View.VISIBLE);
								}
							}

							@Override
							protected void onFullLoad(String Message) {
							}

							@Override
							public void onFailure(String message) {
								// Marks this page as failed so the next pull-up asks for it again
								// instead of advancing. A "没有数据" message shows the no-data text;
								// any other message shows the reload view.
								mPageFailed = true;
								if (message.equals("没有数据")) {
									UiUtil.toast(
											getActivity(),
											getResources().getString(
													R.string.load_no_data));
									no_data_text.setVisibility(View.VISIBLE);
									no_data_text.setText(getResources()
											.getString(R.string.load_no_data));
								} else {
									mReloadView.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFinish() {
								onRefresh = false;
								// onFinish runs after either outcome. When offline on the first
								// page it also shows the reload view. It always hides the loading
								// view and ends both pull gestures.
								if (!NetUtil.isAvailable()
										&& mPageIndex == PAGE_FIRST) {
									mReloadView.setVisibility(View.VISIBLE);
								}
								mLoadingView.setVisibility(View.GONE);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								mListView.updateRefreshTime();
							}
						});
		// When no request handle comes back, the reload view is shown only if the list is hidden,
		// so data already on screen is not covered.
		if (handler == null) {
			if (mListView.getVisibility() != View.VISIBLE) {
				mReloadView.setVisibility(View.VISIBLE);
			} else {
				mReloadView.setVisibility(View.GONE);
			}
		}
	}

	/** 加载事项数据 */
	public void loadData() {
		// Resets every filter except mtype and starts from page 1. mtype keeps its current value,
		// which is "" on the first run.
		bureaus = "";
		police_id = "";
		catslog = "";
		mPageIndex = PAGE_FIRST;
		subject = "";
		keywords = "";
		loadMatterDataByPage(mtype, bureaus, catslog, police_id, mPageIndex,
				subject, keywords);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending page request when the fragment is destroyed.
		if (handler != null) {
			handler.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_search:
			mPageIndex = PAGE_FIRST;
			// A request goes out only when the trimmed text differs from the current keywords, but
			// mPageIndex is set to 1 even when no request follows.
			if (!keywords.equals(et_search.getText().toString().trim())) {
				keywords = et_search.getText().toString().trim();
				loadMatterDataByPage(mtype, bureaus, catslog, police_id,
						mPageIndex, subject, keywords);
			}
			searchPopWin.dismiss();
			break;
		case R.id.txt_shuai_xuan:
			showSearchPop();
			break;
		case R.id.rl_bureaus:
			// Each header sets currentPosition before opening its menu, because the item click
			// handlers read it.
			currentPosition = SHOW_BUREAUS;
			showBureausWindow(layout_container.getWidth(),
					layout_container.getHeight(), currentPosition);
			break;
		case R.id.rl_catalogs:
			currentPosition = SHOW_CATALOGS;
			showPopupWindow(layout_container.getWidth(),
					layout_container.getHeight(), currentPosition);
			break;
		case R.id.rl_type:
			currentPosition = SHOW_TYPE;
			showPopupWindow(layout_container.getWidth(),
					layout_container.getHeight(), currentPosition);
			break;
		}
	}

	private void showSearchPop() {
		// Syncs the box with keywords on opening, so pressing search without editing sends no
		// request.
		et_search.setText(keywords);
		// 设置宽高
		searchPopWin.setWidth(layout_container.getWidth());
		// The width matches the container and the height wraps the content. Like the filter
		// pop-ups, it is anchored under rl_bureaus with a 5, 1 offset.
		searchPopWin.setHeight(LayoutParams.WRAP_CONTENT);
		searchPopWin.showAsDropDown(root.findViewById(R.id.rl_bureaus), 5, 1);
		// 重新刷新状态
		searchPopWin.update();
	}
}
