/*
 * Steps through the four children of a ViewFlipper. A tap on the flipper moves forward one child,
 * and back moves one child back. Back on the first child closes the screen. The title bar's back
 * button and the hardware back key both go through back(), so they behave the same.
 */
package com.dradador.pap.module.apps.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.widget.titlebar.TitleBar;

public class IllegalParkingUI extends BaseActivity implements View.OnClickListener {
	private ViewFlipper fliper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_parking_layout);
		setupView();
	}

	private void setupView() {
		fliper = (ViewFlipper) findViewById(R.id.fliper);
		fliper.setOnClickListener(this);
		TitleBar tb_title = (TitleBar)findViewById(R.id.tb_title);
		((TitleBar)findViewById(R.id.tb_title)).setTitle(getString(R.string.module_title_illegal_parking));
		tb_title.setOnBackButtonClickListener(new TitleBar.OnClickBackButtonListener() {
			
			@Override
			public void onClick() {
				back();
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the system never finishes the activity directly;
		// back() decides.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Maps the shown child to the one before it, e.g. child 2 goes to child 1. Any other index
	 * does nothing.
	 */
	void back() {
		switch (fliper.getDisplayedChild()) {
		case 0:
			finish();
			break;
		case 1:
			fliper.setDisplayedChild(0);
			break;
		case 2:
			fliper.setDisplayedChild(1);
			break;
		case 3:
			fliper.setDisplayedChild(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the last child, index 3, falls to default and changes nothing.
		switch (fliper.getDisplayedChild()) {
		case 0:
			fliper.setDisplayedChild(1);
			break;
		case 1:
			fliper.setDisplayedChild(2);

			break;
		case 2:
			fliper.setDisplayedChild(3);
			break;
		default:
			break;
		}
	}
}
