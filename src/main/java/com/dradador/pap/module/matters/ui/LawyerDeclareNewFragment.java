/*
 * Form fragment that shows lawyer fields in EditTexts. A LawyerBean can arrive before or after the
 * view exists, and fill() copies it into the form only when both the view and the bean are
 * present. getInstance returns one shared fragment, so the bean survives view recreation and is
 * filled in again by onCreateView.
 */
package com.dradador.pap.module.matters.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.LawyerBean;

/**
 * 律师承诺书（新律师）：填写律师信息的表单；在律师选择界面选中的律师由 setLawyerBean 填入
 */
public class LawyerDeclareNewFragment extends Fragment {

    private static LawyerDeclareNewFragment instance;

    private View root;
    private LawyerBean lawyerBean;

    public static synchronized LawyerDeclareNewFragment getInstance() {
        if (instance == null) {
            instance = new LawyerDeclareNewFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.lawyer_declare_new, container, false);
        // Covers a bean that was set while no view existed.
        fill();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root makes a later setLawyerBean only store the bean, without touching views of
        // a destroyed layout; the next onCreateView fills it.
        root = null;
    }

    /**
     * 记下律师；界面已建立时马上填入表单，否则在建立界面时填入
     */
    public void setLawyerBean(LawyerBean lawyerBean) {
        this.lawyerBean = lawyerBean;
        fill();
    }

    private void fill() {
        // Either half missing is not an error; the other call path does the filling later.
        if (root == null || lawyerBean == null) {
            return;
        }
        ((EditText) root.findViewById(R.id.et_lawyer_name)).setText(lawyerBean.getName());
        ((EditText) root.findViewById(R.id.et_certificate_num)).setText(lawyerBean.getCertificateNum());
        ((EditText) root.findViewById(R.id.et_area)).setText(lawyerBean.getArea());
        ((EditText) root.findViewById(R.id.et_lawyer_mobile)).setText(lawyerBean.getMobile());
        ((EditText) root.findViewById(R.id.et_office)).setText(lawyerBean.getOffice());
    }
}
