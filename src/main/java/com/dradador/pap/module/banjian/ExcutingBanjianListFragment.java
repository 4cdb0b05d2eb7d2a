/*
 * Lazily created shared list fragment for the EXCUTING case type. getInstance builds it once under
 * a class lock.
 */
package com.dradador.pap.module.banjian;

public class ExcutingBanjianListFragment extends BanjianListFragment {

	protected static ExcutingBanjianListFragment instance = null;

	public static ExcutingBanjianListFragment getInstance() {

		synchronized (ExcutingBanjianListFragment.class) {
			if (instance == null) {
				instance = new ExcutingBanjianListFragment();
			}
		}
		return instance;

	}

	public ExcutingBanjianListFragment() {
		super();
		banjianType = EXCUTING;
	}
}
