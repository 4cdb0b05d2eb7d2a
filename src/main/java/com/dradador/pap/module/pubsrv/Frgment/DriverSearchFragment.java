/*
 * Shows the entry card at the end of the licence row and hands its click to the host activity, so
 * the activity's own onClick decides what opens.
 */
package com.dradador.pap.module.pubsrv.Frgment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.pap.R;

/**
 * 违法查询首页驾驶证栏的最后一页：“驾驶证查询”入口，点击交给所在界面的 onClick 处理
 */
public class DriverSearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pubsrv_fragment_driver_search, container, false);
        // If the host does not implement View.OnClickListener, no listener is set and the card
        // ignores taps.
        if (getActivity() instanceof View.OnClickListener) {
            view.findViewById(R.id.linear_license_query).setOnClickListener((View.OnClickListener) getActivity());
        }
        return view;
    }
}
