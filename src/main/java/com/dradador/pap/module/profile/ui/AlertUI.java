/*
 * Shows the real-name registration alert layout. finishView closes the screen and applies a
 * top-to-bottom animation after finish().
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradador.pap.R;

public class AlertUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_real_register);
	}
	
	
	public void finishView(View view) {
		finish();
		overridePendingTransition(R.anim.top_to_bottom_enter, R.anim.top_to_bottom_exit);
	}


	
}
