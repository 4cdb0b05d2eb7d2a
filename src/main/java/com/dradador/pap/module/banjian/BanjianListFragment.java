/*
 * A paged list of cases of one type, with pull to refresh and load more. Each page is fetched by
 * BanjianRequest using the stored guid. Subclasses choose the type by setting banjianType. The
 * pull listener, the search dialog and onActivityResult all share mList, PageIndex and currentMode
 * with resultHandler. Each sets the mode before sending a request, and the mode decides how the
 * returned page is merged. MODE_AIDL and MODE_LOADMORE append the page, and MODE_REFREASH replaces
 * the list. mList outlives the view, so a recreated view reuses the loaded rows instead of
 * fetching again.
 */
package com.dradador.pap.module.banjian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.banjian.adapter.BanjianItemAdapter;
import com.dradador.pap.module.banjian.bean.BanjianItem;
import com.dradador.pap.module.banjian.detail.BanjianDetailUI;
import com.dradador.pap.module.banjian.request.BanjianRequest;
import com.dradador.pap.widget.CalendarDialog;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BanjianListFragment extends Fragment {

	/**
	 * MODE_AIDL marks a first load or a new search. MODE_LOADFULL is set once the last page has
	 * arrived.
	 */
	public static final int MODE_AIDL = -1;
	public static final int MODE_REFREASH = 0;
	public static final int MODE_LOADMORE = 1;
	public static final int MODE_LOADFULL = 2;

	public static final int PageSize = 10;

	/**
	 * Case type codes sent with each request; the type is also the request code for the detail
	 * screen.
	 */
	public static final int All = 1;
	public static final int EXCUTING = 2;
	public static final int EXCUTED = 3;
	public static final int WAITING = 4;
	public static final int BACKED = 5;

	protected int banjianType = All;

	private int currentMode = MODE_AIDL;

	/**
	 * 1-based number of the page most recently requested; onMore raises it before sending.
	 */
	public int PageIndex = 1;

	private View view;

	private LinearLayout emptylayout;

	private LinearLayout emptyview;

	private RelativeLayout view_loading;

	private PullRefreshListView banjianlistview;

	private BanjianItemAdapter adapter = null;

	private List<BanjianItem> mList = new ArrayList<BanjianItem>();

	private TextView tv_pick;

	/**
	 * One calendar shared by both date fields. Each touch installs a fresh listener, so the picked
	 * date goes to the field touched last.
	 */
	private CalendarDialog calendarFromDialog = null;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.banjianfragmentlayout, container,
				false);
		// Drops the cached list when the stored guid differs from the one seen last time, so one
		// user's cases are not shown to another; initView then loads page 1 for the new user,
		// without the last user's search.
		if(!SharePrefManager.getGuid().equals(lastLoginGuid)){
			lastLoginGuid = SharePrefManager.getGuid();
			mList.clear();
			PageIndex = 1;
			currentMode = MODE_AIDL;
			searchKey = startTime = endTime = "";
		}
		initView();
		calendarFromDialog = new CalendarDialog(
				getActivity(), R.style.ThemeDialog);
		return view;
	}

	/**
	 * Opens a dialog asking for a key and a date range, then runs a search that starts from page
	 * 1.
	 */
	public void search() {

		final Dialog alertDialog = new Dialog(getActivity(),
				R.style.ThemeDialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.banjian_search, null);
		final EditText et_searchkey = (EditText) view
				.findViewById(R.id.et_searchkey);
		final EditText et_startdate = (EditText) view
				.findViewById(R.id.et_startdate);
		final EditText et_enddate = (EditText) view
				.findViewById(R.id.et_enddate);

	   // Returning true consumes the touch, so the field's own touch handling does not run and
	   // only the calendar sets its text.
	   et_startdate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				calendarFromDialog
						.setSlectListener(new CalendarDialog.DateSelectListener() {
							@Override
							public void selectedDate(Date date,
									String morOrAftnoon) {
								// Text is the date as year-month-day, two spaces, then the
								// half-day label from the calendar.
								et_startdate
										.setText(new SimpleDateFormat(
												"yyyy-MM-dd  ")
												.format(date)
												+ morOrAftnoon);
							}
						});
				calendarFromDialog
						.setTime(System.currentTimeMillis(), false);
				calendarFromDialog.show();
				return true;
			}
		});

		et_enddate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				calendarFromDialog
						.setSlectListener(new CalendarDialog.DateSelectListener() {
							@Override
							public void selectedDate(Date date,
									String morOrAftnoon) {
								et_enddate
										.setText(new SimpleDateFormat(
												"yyyy-MM-dd  ")
												.format(date)
												+ morOrAftnoon);
							}
						});
				calendarFromDialog
						.setTime(System.currentTimeMillis(), false);
				calendarFromDialog.show();
				return true;
			}
		});

		view.findViewById(R.id.bu_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A search always starts again from page 1; the following pages keep it.
						PageIndex = 1;
						// Saved in the fields so that refresh and load more, which use
						// sendRequest(int, int), keep this filter.
						searchKey = et_searchkey.getText().toString();
						startTime = et_startdate.getText().toString();
						endTime = et_enddate.getText().toString();
						sendRequest(PageIndex, banjianType, searchKey, startTime, endTime);
						view_loading.setVisibility(View.VISIBLE);
						emptyview.setVisibility(View.GONE);
						// With the mode set to MODE_AIDL and the list emptied, the response
						// appends to an empty list.
						currentMode = MODE_AIDL;
						mList.clear();
						alertDialog.dismiss();
					}
				});

		view.findViewById(R.id.bu_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		alertDialog.setContentView(view);
		alertDialog.show();
	}

	private void initView() {
		view_loading = (RelativeLayout) view.findViewById(R.id.view_loading);
		emptylayout = (LinearLayout) view.findViewById(R.id.emptylayout);
		emptyview = (LinearLayout) view.findViewById(R.id.emptyview);
		banjianlistview = (PullRefreshListView) view
				.findViewById(R.id.banjianlistview);
		banjianlistview.setEmptyView(emptylayout);
		banjianlistview.setSelector(R.drawable.item_selector);
		banjianlistview.setPullLoadEnable(true);
		banjianlistview.setPullRefreshEnable(true);

		tv_pick = (TextView) view.findViewById(R.id.tv_pick);
		tv_pick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		adapter = new BanjianItemAdapter(getActivity());
		// Fetches only when nothing is cached. Otherwise it hides the loading view and restores
		// the "all loaded" footer if the last page was reached.
		if(mList.size()==0){
		    sendRequest(PageIndex, banjianType);
		}else{
		    view_loading.setVisibility(View.GONE);
		    if(currentMode == MODE_LOADFULL){
		        banjianlistview.loadFull(true);
		    }
		}
		adapter.setList(mList);
		banjianlistview.setAdapter(adapter);
		banjianlistview.setPullListener(new PullRefreshListView.PullListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 with MODE_REFREASH, so the response replaces the
				// list.
				PageIndex = 1;
				currentMode = MODE_REFREASH;
				sendRequest(PageIndex, banjianType);
			}

			@Override
			public void onMore() {
				currentMode = MODE_LOADMORE;
				// Pre-increment asks for the next page. A failure or parse error undoes it, so the
				// next pull asks for the same page.
				sendRequest(++PageIndex, banjianType);
			}
		});

		banjianlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BanjianItem item = mList.get((int) id);
				Intent intent = new Intent(getActivity(),
						BanjianDetailUI.class);
				intent.putExtra("id", item.ProjectGuid);
				intent.putExtra("type", item.type);
				intent.putExtra("currenttab", banjianType + "");
				// banjianType is the request code, so onActivityResult can tell which tab opened
				// the detail screen.
				startActivityForResult(intent, banjianType);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Activity activity = getActivity();
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Only the WAITING tab reloads from page 1 after a RESULT_OK detail screen; other tabs
			// keep their list.
			if (requestCode == WAITING) {
				PageIndex = 1;
				currentMode = MODE_REFREASH;
				sendRequest(PageIndex, banjianType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The last search's start time, end time and search key (empty before a search).
	 */
	public void sendRequest(int PageIndex, int type) {
		// Uses the saved search fields. "" + guid turns a null guid into the text "null".
		BanjianRequest request = new BanjianRequest(getActivity(),
				resultHandler, type, "" + SharePrefManager.getGuid(), startTime, endTime,
				searchKey, PageIndex);
		request.start();
	}

	public void sendRequest(int PageIndex, int type, String searchkey,
			String starttime, String endtime) {
		BanjianRequest request = new BanjianRequest(getActivity(),
				resultHandler, type, "" + SharePrefManager.getGuid(), starttime, endtime,
				searchkey, PageIndex);
		request.start();
	}

	/**
	 * Starts empty, so the first onCreateView with any non-empty guid resets the state before
	 * loading.
	 */
	private String lastLoginGuid = "";
	private String searchKey = "", startTime = "", endTime = "";

	private ResultHandler resultHandler = new ResultHandler() {
		protected void onSuccess(String content) {
			super.onSuccess(content);
			try {
				
				JSONObject obj = new JSONObject(content);
				// totals is compared with PageIndex, so it is used as the page count. For example,
				// PageIndex 3 with totals 3 marks the list full.
				int totals = obj.getInt("totals");
				// Zero or negative totals clears the list and shows the empty view, whatever the
				// mode.
				if(totals<=0){
					emptyview.setVisibility(View.VISIBLE);
					view_loading.setVisibility(View.GONE);
					mList.clear();
					adapter.notifyDataSetChanged();
				}else{
					JSONArray list = obj.getJSONArray("list");
					List<BanjianItem> temp  = JSON.parseArray(list.toString(), BanjianItem.class);
					// In MODE_LOADFULL the page falls to default and is not merged.
					switch (currentMode) {
					case MODE_AIDL:
					case MODE_LOADMORE:
						mList.addAll(temp);
						break;
					case MODE_REFREASH:
						mList.clear();
						mList.addAll(temp);
						break;
					default:
						break;
					}
					adapter.notifyDataSetChanged();
					// Updates the footer on every successful page, so it reopens load more after a
					// refresh brings back fewer pages.
					banjianlistview.loadFull(PageIndex >= totals);
					if (PageIndex >= totals) {
						currentMode = MODE_LOADFULL;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// A bad body during load more undoes the page increment, as onFailure does.
				if (currentMode == MODE_LOADMORE) {
					PageIndex--;
				}
			}
		};

		@Override
		protected void onFailure(String error) {
			super.onFailure(error);
			if (currentMode == MODE_LOADMORE) {
				PageIndex--;
			}
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			// Ends both pull animations and updates the refresh time after a request. It also
			// shows emptyview and hides the loading view.
			emptyview.setVisibility(View.VISIBLE);
			view_loading.setVisibility(View.GONE);
			banjianlistview.stopRefresh();
			banjianlistview.stopLoadMore();
			banjianlistview.updateRefreshTime();
		}

	};
}
