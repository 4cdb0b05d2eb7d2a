/*
 * Cordova activity that, after the base setup runs, starts the local web app named by the
 * "webAppIndex" intent extra.
 */
package com.dradador.pap.common;

import android.os.Bundle;

import com.dradador.pap.common.utils.CommonUtil;

import org.apache.cordova.CordovaActivity;

public class PhoneGapActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        String webAppIndex = getIntent().getStringExtra("webAppIndex");
        CommonUtil.startLocalWebApp(this, webAppIndex);
	}
}
