/*
 * Management menu with two rows, each opening CarManagerUI. The rows differ only in the "type"
 * string extra, which tells the opened screen which list to manage.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class MoreUI extends Activity {
	private View view_car_manager, view_license_manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		setupViews();
	}

	private void setupViews() {
		TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setTitle("管理中心");

		view_car_manager = findViewById(R.id.view_car_manager);
		view_license_manager = findViewById(R.id.view_license_manager);

		view_car_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreUI.this, CarManagerUI.class);
				// The extra carries the text of a string resource, not a fixed key; the license
				// row sends a different resource through the same extra.
				intent.putExtra("type", getString(R.string.car_manager));
				startActivity(intent);
			}
		});

		view_license_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreUI.this, CarManagerUI.class);
				intent.putExtra("type", getString(R.string.driver_license_manager));
				startActivity(intent);
			}
		});
	}
}
