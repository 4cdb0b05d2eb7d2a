/*
 * Lazily creates one shared list fragment with banjianType 4 and hands it out from getInstance,
 * which checks and creates under a class lock.
 */
package com.dradador.pap.module.banjian;

public class WaitingBanjianListFragment extends BanjianListFragment {

    public WaitingBanjianListFragment() {
        this.banjianType = 4;
    }

    private static WaitingBanjianListFragment instance = null;

    public static WaitingBanjianListFragment getInstance() {
        synchronized (WaitingBanjianListFragment.class) {
            if (instance == null) {
                instance = new WaitingBanjianListFragment();
            }
        }
        return instance;
    }

}
