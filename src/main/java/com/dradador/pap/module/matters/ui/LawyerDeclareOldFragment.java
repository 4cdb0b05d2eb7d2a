/*
 * Static form fragment that only inflates its layout; getInstance hands out one shared instance,
 * created on first call under the class lock.
 */
package com.dradador.pap.module.matters.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.pap.R;

/**
 * 律师承诺书（已备案律师）：只需填写执业证号和姓名
 */
public class LawyerDeclareOldFragment extends Fragment {

    private static LawyerDeclareOldFragment instance;

    public static synchronized LawyerDeclareOldFragment getInstance() {
        if (instance == null) {
            instance = new LawyerDeclareOldFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lawyer_declare_old, container, false);
    }
}
