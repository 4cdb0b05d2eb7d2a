/*
 * Displays one residence permit that arrives as the Parcelable extra residencePermit, filling four
 * text fields with its name, sex, post flag and living status; the title bar's action button opens
 * MainUI.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.pubsrv.bean.ResidencePermit;
import com.dradador.pap.module.sys.ui.MainUI;
import com.dradador.pap.widget.titlebar.TitleBar;

public class ResidencePermitInfoUI extends BaseActivity implements
		TitleBar.OnClickOperButtonListener {

	private TextView name;
	private TextView sex;
	private TextView status;
	private TextView isPost;

	private ResidencePermit info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubsrv_residence_permit_info);
		// setupViews runs first so the TextView fields are bound before initWidget writes to them.
		setupViews();

		// The permit is read once here; initWidget dereferences it immediately, so the launching
		// screen has to put it under this exact key.
		info = (ResidencePermit) getIntent().getParcelableExtra(
				"residencePermit");

		initWidget();
	}

	private void initWidget() {
		name.setText(info.getUserName());
		sex.setText(info.getSex());
		isPost.setText(info.getIsPost());
		status.setText(info.getLivingStatus());
	}

	private void setupViews() {
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		status = (TextView) findViewById(R.id.status);
		isPost = (TextView) findViewById(R.id.isPost);

		((TitleBar) findViewById(R.id.tb_title))
				.setOnOperButtonClickListener(this);
		((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(R.string.result));
	}

	@Override
	public void onOperClick() {
		// MainUI is started without finishing this screen, so it stays in the back stack.
		Intent i = new Intent(this, MainUI.class);
		startActivity(i);
	}

}
