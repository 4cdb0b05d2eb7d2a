/*
 * Final registration step. It shows a success or failure icon and text taken from the regResult
 * extra, shows a login button only on success, and has an auth button that opens the login screen
 * and passes on the caller's registerType extra.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 注册完结界面
 */
public class RegisterEndACT extends BaseActivity {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_auth)
    Button btnAuth;
    private boolean regResult = false;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reg03);
        unbinder = ButterKnife.bind(this);
        // A missing extra reads as false, so the screen shows failure unless the caller set
        // regResult to true.
        regResult = this.getIntent().getBooleanExtra("regResult", false);
        ivStatus.setImageDrawable(ContextCompat.getDrawable(RegisterEndACT.this, regResult ? R.drawable.icon_ok : R.drawable.icon_error));
        tvStatus.setText(regResult ? "注册成功" : "注册失败");
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        btnLogin.setVisibility(regResult ? View.VISIBLE : View.GONE);
        tbTitle.setTitle("注册");
        // Concatenating an empty string turns a missing extra into the text null instead of
        // passing null to Log.
        Log.e("xsm", this.getIntent().getStringExtra("result") + "");
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Taps on the title bar and the status text are bound but match no case, so they do nothing.
     */
    @OnClick({R.id.tb_title, R.id.tv_status, R.id.btn_login, R.id.btn_auth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(RegisterEndACT.this, LoginACT.class));
                break;
            case R.id.btn_auth:
                Intent intent = new Intent(this, LoginACT.class);
                // Forwards registerType unchanged; if this screen received none, the extra is put
                // as null.
                intent.putExtra("registerType", this.getIntent().getStringExtra("registerType"));
                startActivity(intent);
                break;
        }
    }
}
