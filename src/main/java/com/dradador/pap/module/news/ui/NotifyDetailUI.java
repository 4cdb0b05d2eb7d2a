/*
 * Shows one notification: the title comes straight from the TITLE extra, and the GUID extra picks
 * the detail fetched from the server. On success the summary line is formatted from the creation
 * time and creator name, the content is filled in, and the content view replaces the loading view;
 * on failure the message is toasted and the content stays hidden.
 */
package com.dradador.pap.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.news.entity.Notify;

public class NotifyDetailUI extends BaseActivity {

	private TextView mContent;
	
	private TextView mSummary;
	
	private View mViewContent;
	
	private View mViewLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_detail);
		setupViews();
	}

	private void setupViews() {
		Intent intent = getIntent();
		final String _title = intent.getStringExtra("TITLE");
		final String _id = intent.getStringExtra("GUID");
		getTextView(R.id.title).setText(_title);
		mContent = getTextView(R.id.content);
		mSummary = getTextView(R.id.summary);
		mViewContent = findViewById(R.id.detail_content);
		mViewLoading = findViewById(R.id.view_loading);
		
		HttpReset.get(this, UrlUtil.http(Config.HOST, Config.PORT, "ServiceNotify/GetNotifyDetail/" + _id), new ResultHandler() {
			@Override
			protected void onSuccess(String response) {
				// The response body is a single Notify object.
				Notify notify = JSON.parseObject(response, Notify.class);
				mSummary.setText(getString(R.string.notify_title_summary, notify
						.getCreateTime(), notify.getCreateUserName()));
				mContent.setText(notify.getContent());
				mViewContent.setVisibility(View.VISIBLE);
				mViewLoading.setVisibility(View.GONE);
			}
			
			@Override
			protected void onFailure(String message) {
				UiUtil.toast(NotifyDetailUI.this, message);
			}
			
			@Override
			protected void onFinish() {
				// Closes the shared load dialog when the request ends; the in-layout loading view
				// is hidden only on success.
				DialogUtil.closeLoadDialog();
			}
		});
		
	}
}
