/*
 * Lazily created shared list fragment for the BACKED case type. getInstance builds it once under a
 * class lock.
 */
package com.dradador.pap.module.banjian;

public class BackBanjianListFragment extends BanjianListFragment {
	protected static BackBanjianListFragment instance = null;

	public static BackBanjianListFragment getInstance() {
		synchronized (BackBanjianListFragment.class) {
			if (instance == null) {
				instance = new BackBanjianListFragment();
			}
		}
		return instance;
	}
	public BackBanjianListFragment() {
		super();
		banjianType = BACKED;
	}
}
