/*
 * Paged list of the current user's claims, with an optional filter of card number and date range.
 * pageIndex and the three filter strings are shared by pull-to-refresh, load-more and the search
 * dialog, and sendRequest sends them with the account id; resultHandler parses the reply and hands
 * totalPage, pageIndex and the new items to the list view. Refresh and search restart at page 1,
 * and load-more advances one page. The first request in onCreate sends the filter fields while
 * they are still unset (null).
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.base.listview.PullToRefreashLoadingListView;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.module.profile.adapter.AccidentAdapter;
import com.dradador.pap.module.profile.domain.AccidentInfo;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.request.AccidentListRequest;
import com.dradador.pap.widget.CalendarDialog;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccidentListUI extends Activity{
	private TitleBar tb_title;// 标题栏
	private PullToRefreashLoadingListView listview;
	private List<AccidentInfo> list = new ArrayList<AccidentInfo>();;
	private AccidentAdapter adapter=null;
	/**
	 * 1-based page number sent with each request; the response for it is passed back to the list
	 * view along with totalPage.
	 */
	private int pageIndex = 1;
	private String stringenddate;
	private String stringstartdate;
	private String stringothercardnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccidentlayout);
		
		// Built before any search dialog can open, because both date fields of search reuse this
		// single instance.
		calendarFromDialog =new CalendarDialog(this,R.style.ThemeDialog);
		
		listview = (PullToRefreashLoadingListView) findViewById(R.id.listview);
		listview.setLoadingListener(new PullToRefreashLoadingListView.LoadingListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				sendRequest(stringstartdate, stringenddate,stringothercardnum);

			}

			@Override
			public void onMore() {
				if (NetUtil.isAvailable()) {
					// Advances only when the network is up, so page 2 stays 2 after an offline
					// attempt instead of skipping to 3.
					pageIndex += 1;
					sendRequest(stringstartdate, stringenddate,stringothercardnum);
				} else {
					Toast.makeText(MyAccidentListUI.this, "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyAccidentListUI.this, AccidentDetailUI.class);
				// The row id is cast to int and used as the index into list, which is the same
				// List given to the adapter.
				intent.putExtra("accident", (Serializable)list.get((int) id));
				MyAccidentListUI.this.startActivity(intent);;
			}
		});
		listview.setEmptyText("暂无理赔");
		adapter=new AccidentAdapter(this);
		adapter.setList(list);
		listview.setAdapter(adapter);
		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {

			@Override
			public void onOperClick() {
				search();
			}
		});
		sendRequest(stringstartdate, stringenddate,stringothercardnum);
	}

	public void search() {
		final Dialog alertDialog=new Dialog(this, R.style.ThemeDialog);
		View view=LayoutInflater.from(MyAccidentListUI.this).inflate(R.layout.myaccident_search, null);
		final EditText et_othercardnum=(EditText) view.findViewById(R.id.et_othercardnum);
		final EditText et_startdate=(EditText) view.findViewById(R.id.et_startdate);
		final EditText this_enddate=(EditText) view.findViewById(R.id.et_enddate);
		et_startdate.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Each touch replaces the dialog's listener, so the picked date goes to the field
				// that was touched; returning true consumes the touch, so the EditText does not
				// handle it.
				calendarFromDialog.setSlectListener(new CalendarDialog.DateSelectListener() {
					@Override
					public void selectedDate(Date date, String morOrAftnoon) {
						// Formats the date as a four-digit year, two-digit month and two-digit day
						// joined by hyphens; this text is also stored in stringstartdate.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						stringstartdate = sdf.format(date);
						et_startdate.setText(stringstartdate);
					}
					});
				calendarFromDialog.setTime(System.currentTimeMillis(), false);
				calendarFromDialog.show();
				return true;
			}
		});

		this_enddate.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent arg1) {
				calendarFromDialog.setSlectListener(new CalendarDialog.DateSelectListener() {
					@Override
					public void selectedDate(Date date, String morOrAftnoon) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						stringenddate = sdf.format(date);
						this_enddate.setText(stringenddate);
					}
					});
				calendarFromDialog.setTime(System.currentTimeMillis(), false);
				calendarFromDialog.show();
				return true;
			}
		});
		view.findViewById(R.id.bu_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageIndex=1;
				listview.reset();
				// The filter is kept in the fields, so refresh and "more" ask for the same filter.
				stringothercardnum = et_othercardnum.getText().toString().toUpperCase().trim();
				stringstartdate = et_startdate.getText().toString();
				stringenddate = this_enddate.getText().toString();
				sendRequest(stringstartdate, stringenddate,stringothercardnum);
				
				// The adapter shares this list, so clearing it and calling notifyDataSetChanged
				// empties the visible rows.
				list.clear();
				adapter.notifyDataSetChanged();
				
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.bu_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
		alertDialog.show();
	}
	
	/**
	 * Shows a loading dialog for the request and closes it in onFinish; a reply without totalPage
	 * or list, or with unparsable items, is only printed, and notifyDateSet is not called.
	 */
	private ResultHandler resultHandler=new ResultHandler(){
		
		@Override
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(MyAccidentListUI.this, "正在加载");
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		}

		protected void onSuccess(String response) {
			super.onSuccess(response);
			try{
				JSONObject obj = new JSONObject(response);
				int totalPage = obj.getInt("totalPage");
				JSONArray jsonarray = obj.getJSONArray("list");
				List<AccidentInfo> temp= JSON.parseArray(jsonarray
						.toString(), AccidentInfo.class);
                listview.notifyDateSet(totalPage, pageIndex, temp);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private void sendRequest(String startdate,String enddate,String cardnum) {
		// Needs a current account from AccountModule; its id goes into the request with pageIndex
		// as it stands at call time.
		AppUser user = AccountModule.getModule().getAccount();
		AccidentListRequest request = new AccidentListRequest(
				this, user.getId(), pageIndex, startdate, enddate, cardnum, resultHandler);
		request.start();

	}

	
	private CalendarDialog calendarFromDialog =null;

}
