/*
 * Menu screen titled "我的业务" with three rows, each opening one activity: matters, claims and
 * consultations. The row views are found in onCreate, and all of them share this activity as their
 * click listener.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradador.pap.R;
import com.dradador.pap.module.banjian.MyBanjianUI;
import com.dradador.pap.module.sys.ui.MyConsultUI;
import com.dradador.pap.widget.titlebar.TitleBar;

public class MyBusinessUI extends Activity implements View.OnClickListener{
	private TitleBar tb_title;
	private LinearLayout view_my_matters;
    // 理赔
 	private LinearLayout my_lipei;
 	private LinearLayout my_counseling;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness);
		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setTitle("我的业务");
		view_my_matters = (LinearLayout) findViewById(R.id.view_my_matters);
		my_counseling = (LinearLayout) findViewById(R.id.my_counseling);
		my_lipei = (LinearLayout) findViewById(R.id.my_lipei);
		
		view_my_matters.setOnClickListener(this);
		my_counseling.setOnClickListener(this);
		my_lipei.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view id; ids other than the three rows fall through the switch
		// and do nothing. Each tap starts a new activity and leaves this menu on the back stack.
		switch(v.getId()){
			// 我的办件
			case R.id.view_my_matters:
				startActivity(new Intent(this, MyBanjianUI.class));
				break;
			case R.id.my_lipei:
				startActivity(new Intent(this, MyAccidentListUI.class));
				
				break;
			case R.id.my_counseling:
				startActivity(new Intent(this, MyConsultUI.class));
				break;
		}
	}
}
