/*
 * Lists binding options for the current account. A phone binding row is shown only for accounts
 * whose user source is 1, and it opens BindTelUI for a result. Vehicle and driver licence entries
 * both open CarManagerUI with a different "type" extra.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.pubsrv.ui.CarManagerUI;

public class InfoBindUI extends Activity {
	
	private LinearLayout linear_bindtel;
	private TextView tv_bindtel;
	private AppUser user;
	/**
	 * Request code passed with the BindTelUI launch.
	 */
	public static int JUMP_TO_BINDTELUI = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_bind);
		setUpView();
		
		
	}
	
	private void setUpView() {
		
		// With no account, the phone label and the row visibility keep their layout defaults.
		user = AccountModule.getModule().getAccount();
		
		linear_bindtel = (LinearLayout)findViewById(R.id.linear_bindtel);
		linear_bindtel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoBindUI.this,BindTelUI.class);
				startActivityForResult(intent, JUMP_TO_BINDTELUI);
			}
		});
		
		tv_bindtel = (TextView)findViewById(R.id.tv_bindtel);
		if(user != null){
			setText(tv_bindtel, user.getLoginId());
			if(user.getUserSrc() == 1){
				linear_bindtel.setVisibility(View.VISIBLE);
			}else{
				linear_bindtel.setVisibility(View.GONE);
			}
		}
		
		findViewById(R.id.bind_carinfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoBindUI.this,CarManagerUI.class);
				// The "type" extra is the only thing telling CarManagerUI whether to manage
				// vehicles or driver licences.
				intent.putExtra("type", InfoBindUI.this.getString(R.string.car_manager));
				startActivity(intent);
			}
		});
		findViewById(R.id.bind_jsz).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoBindUI.this,CarManagerUI.class);
				intent.putExtra("type", InfoBindUI.this.getString(R.string.driver_license_manager));
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * Null or empty values leave the view's existing text unchanged.
	 */
	private void setText(TextView textview,String value){
		if(!TextUtils.isEmpty(value)){
			textview.setText(value);
		}
	}
}
