/*
 * Shows one traffic accident passed in through the intent and lets the user open each party's
 * scene photo. onCreate reads the AccidentInfo, starts the photo request and then fills the text
 * views from that same object. The handler's onSuccess replaces the shared photos list. onClick
 * scans that list each time it is tapped and opens ShowImageUI with the matching file path, so
 * photos can only be viewed after the request has finished.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.profile.domain.AccidentInfo;
import com.dradador.pap.module.profile.domain.AccidentPhoto;
import com.dradador.pap.module.profile.request.AccidentPhotosRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 事故详情
 */
public class AccidentDetailUI extends Activity implements View.OnClickListener{
	private Button btn_center;
	private TextView accnum,acctime,accaddress,accreason,mydriverlicense,mytel,mycarnum,accresponse,mypic;
	private TextView otherdriverlicense,othertel,othercarnum,otheraccresponse,otherpic;
	/**
	 * Taken from the "accident" intent extra. sendRequest reads its ids without a null check, so
	 * the extra must be present.
	 */
	private AccidentInfo info = null;
	/**
	 * Stays empty until the photo request succeeds. Both picture taps then report no image.
	 */
	private List<AccidentPhoto> photos = new ArrayList<AccidentPhoto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accidentdetail_layout);
		
		info = (AccidentInfo) getIntent().getSerializableExtra("accident");
		sendRequest();
		// The request only starts loading here. Its result arrives later through handler, so
		// initView never depends on it.
		initView();
		
	}

	@Override
	public void onClick(View v) {
		String mypicurl = "";
		String otherpicurl = "";
		if (photos.size()<=0) {
			Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
		}
		else {
			// If several photos share a type, the last one in the list wins. Type 3 feeds mypic
			// and type 4 feeds otherpic, and other types are ignored.
			for (AccidentPhoto photo:photos) {
				if(photo.getPhotoType() == 3){
					mypicurl = photo.getFilePath();
				}
				if(photo.getPhotoType() == 4){
					otherpicurl = photo.getFilePath();
				}
			}
			// A single intent serves both cases. Only the branch with a non-empty path attaches
			// imgloadpath and starts it.
			Intent intent = new Intent(this,ShowImageUI.class);
			switch (v.getId()) {
			case R.id.mypic:
				if (TextUtils.isEmpty(mypicurl)) {
					Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
				}
				else {
					intent.putExtra("imgloadpath", mypicurl);
					startActivity(intent);
				}
				break;
			case R.id.otherpic:
				if (TextUtils.isEmpty(otherpicurl)) {
					Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
				}
				else {
					intent.putExtra("imgloadpath", otherpicurl);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void sendRequest() {
		AccidentPhotosRequest request = new AccidentPhotosRequest(this, info.getUserId(), info.getAccidentId(), handler);
		request.start();
	}

	private void initView() {
		btn_center = (Button) findViewById(R.id.btn_center);
		
		accnum = (TextView) findViewById(R.id.accnum);
		acctime = (TextView) findViewById(R.id.acctime);
		accaddress = (TextView) findViewById(R.id.accaddress);
		accreason = (TextView) findViewById(R.id.accreason);
		
		mydriverlicense = (TextView) findViewById(R.id.mydriverlicense);
		mytel = (TextView) findViewById(R.id.mytel);
		mycarnum = (TextView) findViewById(R.id.mycarnum);
		accresponse = (TextView) findViewById(R.id.accresponse);
		mypic = (TextView) findViewById(R.id.mypic);
		mypic.setOnClickListener(this);
		
		otherdriverlicense = (TextView) findViewById(R.id.otherdriverlicense);
		othertel = (TextView) findViewById(R.id.othertel);
		othercarnum = (TextView) findViewById(R.id.othercarnum);
		otheraccresponse = (TextView) findViewById(R.id.otheraccresponse);
		otherpic = (TextView) findViewById(R.id.otherpic);
		otherpic.setOnClickListener(this);
		
		// A null info leaves every field at its layout default, but sendRequest would already have
		// failed on it.
		if (info != null) {
			accnum.setText(info.getAccidentId());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// occurTime is parsed as epoch milliseconds. For example "1500000000000" is formatted
			// in the device's time zone, while a non-numeric value throws NumberFormatException.
			acctime.setText(simpleDateFormat.format(Long.valueOf(info.getOccurTime())));
			accaddress.setText(info.getPosition());
			accreason.setText(info.getDescription());
			
			mydriverlicense.setText(info.getLicenseA());
			mytel.setText(info.getTelA());
			mycarnum.setText(info.getLpnA());
			accresponse.setText(getLiabity(info.getLiabilityA()));
			
			// A party whose liability is still undetermined gets a disabled picture link. The
			// comparison reuses getLiabity's text rather than the raw code.
			if (getLiabity(info.getLiabilityA()).equals("待认定")) {
				mypic.setEnabled(false);
			}
			if (getLiabity(info.getLiabilityB()).equals("待认定")) {
				otherpic.setEnabled(false);
			}
			
			otherdriverlicense.setText(info.getLicenseB());
			othertel.setText(info.getTelB());
			othercarnum.setText(info.getLpnB());
			otheraccresponse.setText(getLiabity(info.getLiabilityB()));
		}
	}
	
	/**
	 * Maps liability codes to labels: 1 gives 无责, 2 gives 同责, 3 gives 全责. Any other value, such as
	 * 0, falls to 待认定.
	 */
	private String getLiabity(int liability) {
		String result;
		switch (liability) {
		case 1:
			result = "无责";
			break;
		case 2:
			result = "同责";
			break;
		case 3:
			result = "全责";
			break;
			
		default:
			result = "待认定";
			break;
		}
		return result;
	}
	

	

	/**
	 * 返回
	 * @param view
	 */
	public void close(View view) {
		finish();
	}

	/**
	 * Shows the loading dialog for the duration of the photo request.
	 */
	private ResultHandler handler = new ResultHandler(){
		@Override
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(AccidentDetailUI.this, "正在加载");
		}
		
		@Override
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		}
		
		@Override
		protected void onSuccess(String data) {
			super.onSuccess(data);
			try {
				JSONArray obj = new JSONArray(data);
				// The response is first checked as a JSON array and then mapped to AccidentPhoto
				// by fastjson. Any parse error is only printed.
				List<AccidentPhoto> temp = JSON.parseArray(obj.toString(),AccidentPhoto.class);
				// The list is cleared only after parsing succeeds, so a bad response leaves the
				// previous photos in place.
				photos.clear();
				photos.addAll(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	
}
