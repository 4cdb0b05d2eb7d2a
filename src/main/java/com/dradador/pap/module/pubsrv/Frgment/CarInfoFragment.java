/*
 * Shows one saved car as a card with its plate and frame number, and opens QueryResultUI for that
 * car when the card is tapped. The CarInfo travels in the fragment's arguments bundle, not in a
 * field, so onCreateView reads it back from there.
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
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.module.pubsrv.ui.QueryResultUI;

/**
 * 违法查询首页的一页：一辆保存的车，点击查询它的违法记录
 */
public class CarInfoFragment extends Fragment {
    private static final String ARG_CAR = "car";

    /**
     * Needed when the system re-creates the fragment, which then restores the arguments written by
     * the other constructor.
     */
    public CarInfoFragment() {
    }

    public CarInfoFragment(CarInfo info) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CAR, info);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pubsrv_fragment_car, container, false);
        // The arguments must hold a CarInfo under ARG_CAR; a fragment built only with the
        // no-argument constructor has none.
        final CarInfo info = (CarInfo) getArguments().getSerializable(ARG_CAR);
        ((TextView) view.findViewById(R.id.tv_car_plate)).setText(info.getCarPlate().toUpperCase());
        ((TextView) view.findViewById(R.id.tv_car_frame)).setText(
                getString(R.string.pubsrv_frame_num, info.getCar_Frame_Num().toUpperCase()));
        view.findViewById(R.id.layout_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QueryResultUI.class);
                // The extras carry the stored values as they are, not the upper-cased text shown
                // on the card.
                intent.putExtra("flag", 0);
                intent.putExtra("license", info.getCarPlate());
                intent.putExtra("vin", info.getCar_Frame_Num());
                intent.putExtra("name", info.getName());
                intent.putExtra("img", info.getImg());
                intent.putExtra("time", info.getTime());
                startActivity(intent);
            }
        });
        return view;
    }
}
