/*
 * Shows one saved driving licence as a card with its licence and profile number, and opens
 * QueryResultUI for it when tapped. The DriverInfo is read back from the arguments bundle.
 */
package com.dradador.pap.module.pubsrv.Frgment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.module.pubsrv.ui.QueryResultUI;

/**
 * 违法查询首页的一页：一本绑定的驾驶证，点击查询它的状态
 */
public class DriverInfoFragment extends Fragment {
    private static final String ARG_DRIVER = "driver";

    /**
     * Used when the system re-creates the fragment, which then restores the arguments written by
     * the other constructor.
     */
    public DriverInfoFragment() {
    }

    public DriverInfoFragment(DriverInfo info) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DRIVER, info);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pubsrv_fragment_driver, container, false);
        final DriverInfo info = (DriverInfo) getArguments().getSerializable(ARG_DRIVER);
        ((TextView) view.findViewById(R.id.tv_license)).setText(info.getLicense().toUpperCase());
        ((TextView) view.findViewById(R.id.tv_profile)).setText(
                getString(R.string.pubsrv_profile_num, info.getProfile()));
        view.findViewById(R.id.layout_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QueryResultUI.class);
                // flag is 1 here and 0 in CarInfoFragment, and only drivingLicense and fn are
                // sent; the licence goes out as stored, not upper-cased.
                intent.putExtra("flag", 1);
                intent.putExtra("drivingLicense", info.getLicense());
                intent.putExtra("fn", info.getProfile());
                startActivity(intent);
            }
        });
        return view;
    }
}
