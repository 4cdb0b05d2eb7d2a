/*
 * Lazily created shared list fragment for the EXCUTED case type. getInstance builds it once under
 * a class lock.
 */
package com.dradador.pap.module.banjian;

public class ExcutedBanjianListFragment extends BanjianListFragment {

	protected static ExcutedBanjianListFragment instance = null;

	public static ExcutedBanjianListFragment getInstance() {

		synchronized (ExcutedBanjianListFragment.class) {
			if (instance == null) {
				instance = new ExcutedBanjianListFragment();
			}
		}
		return instance;

	}

	public ExcutedBanjianListFragment() {
		super();
		banjianType = EXCUTED;
	}
}
