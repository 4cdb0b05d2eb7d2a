/*
 * Personal-centre tab that shows the stored username and sends taps to the not-uploaded list, the
 * uploaded list, a guide screen or logout. Views are bound in onCreateView and released through
 * the Unbinder in onDestroy. Logout clears the account state, opens LoginActivity and finishes the
 * host activity.
 */
package com.dradador.pap.module.express.module.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradador.pap.R;
import com.dradador.pap.module.express.config.AccountModule;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.NoiceGuideUI;
import com.dradador.pap.module.express.module.login.LoginActivity;
import com.dradador.pap.module.express.module.notupload.NotUploadActivity;
import com.dradador.pap.module.express.module.uploaded.UploadedActivity;

public class PersonCenterFragment extends Fragment {

    @BindView(R.id.p_bglayout)
    LinearLayout layout;
    @BindView(R.id.layout_notupload)
    LinearLayout notupload;
    @BindView(R.id.name)
    TextView tvName;
    @BindView(R.id.uploaded_layout)
    LinearLayout uploadlayout;
    @BindView(R.id.tv_logout)
    TextView tvLogout;


    /**
     * Returned by ButterKnife.bind and kept so onDestroy can clear the bindings.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_center, container, false);
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置显示的用户信息
        tvName.setText(PrefModule.getModule().getUsername());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.layout_notupload)
    public void click(View v) {
        Intent intent = new Intent();
        intent.setClass(getContext(), NotUploadActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.uploaded_layout)
    public void clickup(View v) {
        Intent intent = new Intent();
        intent.setClass(this.getContext(), UploadedActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        // 注销账号
        AccountModule.getModule().setAccountLoginFail();
        // 跳转至登陆界面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps Back from returning to the logged-in screens.
        getActivity().finish();
    }

    @OnClick(R.id.noiceguideui)
    public void toNoiceGuid() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NoiceGuideUI.class);
        // Passes this fragment's name under the key CLASS_NAME so the guide screen receives who
        // opened it.
        intent.putExtra("CLASS_NAME", "PersonCenterFragment");
        getActivity().startActivity(intent);
    }
}
