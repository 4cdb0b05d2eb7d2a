/*
 * Collects feedback text and a contact from two fields and submits them when the title bar's
 * action button is pressed. Both fields are trimmed and must be non-empty. The text is then sent
 * as JSON with the login id and a mobileType string, posted through HttpReset to the advice
 * endpoint. A loading dialog shows while the request runs. The screen closes only after a
 * successful response.
 */
package com.dradador.pap.module.base.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.entity.Advice;
import com.dradador.pap.widget.titlebar.TitleBar;

public class FeedbackUI extends Activity implements TitleBar.OnClickOperButtonListener{

	private EditText et_feedback;
	private EditText et_contact;					
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setupView();
	}

	private void setupView() {
		et_feedback = (EditText)findViewById(R.id.et_feedback);
		et_contact = (EditText)findViewById(R.id.et_contact);
		
		TitleBar tb_title = (TitleBar)findViewById(R.id.tb_title);
		tb_title.setOnOperButtonClickListener(this);
	}

	@Override
	public void onOperClick() {
		// Trimming first means input that is only whitespace is rejected as empty.
		if(et_feedback.getText().toString().trim().length() <= 0)
		{
			Toast.makeText(FeedbackUI.this, "请输入反馈问题", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(et_contact.getText().toString().trim().length() <= 0)
		{
			Toast.makeText(FeedbackUI.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The Advice object only carries the trimmed values into the JSON below.
		final Advice advice = new Advice();
		if(SharePrefManager.isLogin())
		{
			advice.setLoginId(SharePrefManager.getLoginId());
		}
		else
		{
			// Logged-out users still send a loginId key, with an empty value.
			advice.setLoginId("");
		}
		advice.setContent(et_feedback.getText().toString().trim());
		advice.setContact(et_contact.getText().toString().trim());
		
		JSONObject object = new JSONObject();
		object.put("content", advice.getContent());
		object.put("contact", advice.getContact());
		object.put("loginId", advice.getLoginId());
		// No separator goes between version and model: version "1.2" and model "X1" give
		// "ANDROID.1.2X1", and with no version it is "ANDROID.X1".
		if(TextUtils.isEmpty(Config.getLocalVersionName())){
			object.put("mobileType", "ANDROID." + Build.MODEL);
		}else{
			object.put("mobileType", "ANDROID." + Config.getLocalVersionName() + Build.MODEL);
		}
		
		final String url = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/advice/add");
		
		HttpReset.post(FeedbackUI.this,url , object.toJSONString(), new ResultHandler(){

			@Override
			protected void onStart() {
				DialogUtil.showLoadDialog(FeedbackUI.this, "提交中，请稍后");
			}

			@Override
			protected void onSuccess(String response) {
				Toast.makeText(FeedbackUI.this, "提交成功", Toast.LENGTH_SHORT).show();
				// Only success closes the screen; on failure the typed text stays so the user can
				// submit again.
				FeedbackUI.this.finish();
			}

			@Override
			protected void onFailure(String message) {
				Toast.makeText(FeedbackUI.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFinish() {
				// The no-connection toast is shown here when the network is unavailable, in
				// addition to any failure toast; this is also the only place that closes the
				// loading dialog opened in onStart.
				if (!NetUtil.isAvailable()) {
		        	Toast.makeText(FeedbackUI.this, getResources().getString(
							R.string.toast_connect_net_failed), Toast.LENGTH_SHORT).show();
		        }
				DialogUtil.closeLoadDialog();
			}
		});
		
	}

}
