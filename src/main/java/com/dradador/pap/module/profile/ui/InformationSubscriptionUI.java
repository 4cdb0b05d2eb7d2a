/*
 * Lets the user turn push message categories on or off, saving each choice through
 * SharePrefManager. Three switches map to case progress, news and system messages, and an "all"
 * switch mirrors whether all three are on. initViews loads the saved states before setListener
 * attaches handlers, so the initial setCheck calls run with no listener attached.
 */
package com.dradador.pap.module.profile.ui;

import android.os.Bundle;
import android.view.View;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.widget.SlideButton;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 信息推送订阅页面
 * 
 */
public class InformationSubscriptionUI extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_subscription);
		((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(R.string.subscription));
		
		findViews();
		initViews();
		setListener();
	}
	private SlideButton cbAll, cbCase, cbNews, cbSys;

	private void findViews() {
		cbAll = (SlideButton) findViewById(R.id.cb_select_all);
		cbCase = (SlideButton) findViewById(R.id.cb_select_case);
		cbNews = (SlideButton) findViewById(R.id.cb_select_news);
		cbSys = (SlideButton) findViewById(R.id.cb_select_sys);
	}

	private void setListener() {
		// Each single switch saves its own category and then recomputes the "all" switch.
		cbCase.SetOnChangedListener(new SlideButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				SharePrefManager.setSubScribe(MessageType.CASE_PROCESS, checkState);
				checkSelectAll();
			}
		});

		cbNews.SetOnChangedListener(new SlideButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				SharePrefManager.setSubScribe(MessageType.LATEST_NEWS, checkState);
				checkSelectAll();
			}
		});

		cbSys.SetOnChangedListener(new SlideButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				SharePrefManager.setSubScribe(MessageType.SYSTEM_NOTI, checkState);
				checkSelectAll();
			}
		});

		// Sets and redraws the three switches, then saves every category, including UPDATE_INFO,
		// which has no switch of its own on this screen.
		cbAll.SetOnChangedListener(new SlideButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				cbCase.setCheck(checkState);
				cbCase.refresh();
				cbNews.setCheck(checkState);
				cbNews.refresh();
				cbSys.setCheck(checkState);
				cbSys.refresh();

				SharePrefManager.setSubScribe(MessageType.CASE_PROCESS, checkState);
				SharePrefManager.setSubScribe(MessageType.LATEST_NEWS, checkState);
				SharePrefManager.setSubScribe(MessageType.UPDATE_INFO, checkState);
				SharePrefManager.setSubScribe(MessageType.SYSTEM_NOTI, checkState);
			}
		});
	}

	private void initViews() {
		// The case info section is shown only to a logged-in user.
		if(SharePrefManager.isLogin()){
			findViewById(R.id.banJianInfo).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.banJianInfo).setVisibility(View.GONE);
		}
		
		cbCase.setCheck(SharePrefManager.getSubsrcibe(MessageType.CASE_PROCESS));
		cbNews.setCheck(SharePrefManager.getSubsrcibe(MessageType.LATEST_NEWS));
		cbSys.setCheck(SharePrefManager.getSubsrcibe(MessageType.SYSTEM_NOTI));
		
		checkSelectAll();
	}

	/**
	 * "All" is on only when all three switches are on; any one off switch turns it off.
	 */
	private void checkSelectAll() {
		cbAll.setCheck(cbCase.isChecked() & cbNews.isChecked()& cbSys.isChecked());
		cbAll.refresh();
	}

}
