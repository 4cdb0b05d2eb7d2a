/*
 * Lazily created shared list fragment with type 1, the value of All. getInstance creates it under
 * a class lock.
 */
package com.dradador.pap.module.banjian;

public class AllBanjianListFragment extends BanjianListFragment {

	protected static AllBanjianListFragment instance = null;

	public static AllBanjianListFragment getInstance() {

		synchronized (AllBanjianListFragment.class) {
			if (instance == null) {
				instance = new AllBanjianListFragment();
			}
		}
		return instance;

	}

	public AllBanjianListFragment() {
		super();
		banjianType = 1;
	}
}
