/*
 * Holds four tabs as a RadioGroup. Each tab swaps a shared, lazily created list fragment into
 * containerlayout. currentFragment records which one is shown, and the title bar's operation
 * button opens that fragment's search dialog. WaitingBanjianListFragment is shown first. The
 * fragments come from getInstance, so each keeps its loaded list across tab switches.
 */
package com.dradador.pap.module.banjian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class MyBanjianUI extends FragmentActivity {

	private RadioGroup banjiantype;
	private RadioButton tv_daiyuyue;
	private RadioButton tv_banlizhong;
	private RadioButton tv_ended;
	private RadioButton tv_back;
	BanjianListFragment currentFragment = null;
	
	private TitleBar tb_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybanjianlayout);
		banjiantype = (RadioGroup) findViewById(R.id.banjiantype);
		tv_daiyuyue = (RadioButton) findViewById(R.id.tv_daiyuyue);
		tv_banlizhong = (RadioButton) findViewById(R.id.tv_banlizhong);
		tv_ended = (RadioButton) findViewById(R.id.tv_ended);
		tv_back = (RadioButton) findViewById(R.id.tv_back);
		banjiantype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id outside the four tabs leaves currentFragment unchanged, and the
						// same fragment is put in again.
						switch (checkedId) {
						case R.id.tv_daiyuyue:
							currentFragment = WaitingBanjianListFragment
									.getInstance();
							break;
						case R.id.tv_banlizhong:
							currentFragment = ExcutingBanjianListFragment
									.getInstance();
							break;
						case R.id.tv_ended:
							currentFragment = ExcutedBanjianListFragment
									.getInstance();
							break;
						case R.id.tv_back:
							currentFragment = BackBanjianListFragment
									.getInstance();
							break;
						}
						// replace removes whichever fragment was in the container before adding
						// the chosen one.
						getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.containerlayout,
									currentFragment).commit();
					}
				});
		
		// Shown directly at start, before any tab change fires the listener.
		currentFragment = WaitingBanjianListFragment.getInstance();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerlayout, currentFragment)
				.commit();
		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {
			
			@Override
			public void onOperClick() {
				// Searches in the fragment last placed in the container, so the search applies to
				// the visible tab's case type.
				currentFragment.search();
			}
		});
	}
}
