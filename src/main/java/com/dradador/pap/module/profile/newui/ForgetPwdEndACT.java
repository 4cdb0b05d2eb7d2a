/*
 * Finishes a password reset started elsewhere. The user types a new password twice, and the form
 * is checked locally before the password is sent with two values read from the launching Intent.
 * onCreate binds the views, and the click handler routes the next button to forgetPwd. forgetPwd
 * builds a JSON body and subscribes to the request on an IO thread, with results handled on the
 * main thread. The reply's succ flag decides whether the login screen opens or the server's msg is
 * shown.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPwdEndACT extends BaseActivity {
    private static final int what_countdownGetValidateCode = 0x10; // 短信验证码倒计时
    private static final int REGETVALIDATE_SECONDS = 60 * 3; // 重新获取验证码间隔时间 ，秒
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_confirm)
    EditText etPwdConfirm;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    private String validateCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gr_forget02);
        ButterKnife.bind(this);

        tbTitle.setTitle("忘记密码");
        initView();
    }

    private void initView() {
    }

    /**
     * tb_title is bound here but the switch has no case for it, so title clicks do nothing.
     */
    @OnClick({R.id.tb_title, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                forgetPwd();
                break;
        }

    }

    private void forgetPwd() {
        ValidateForm validateForm = new ValidateForm();
        // The pattern allows 8–16 letters and digits only, rejecting all-digit and all-letter
        // input. "abc12345" passes, "12345678" fails the first lookahead, and "abcdefgh" fails the
        // second.
        validateForm.add(ForgetPwdEndACT.this, etPwd, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$",R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(ForgetPwdEndACT.this, etPwdConfirm, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$",R.string.input_password, R.string.invalidatepwdToast);
        // Registers a rule over both fields with the mode "equals", reusing one message for both
        // of its string slots.
        validateForm.add(ForgetPwdEndACT.this, etPwd, etPwdConfirm, "equals",
                R.string.dif_newpasswd_oldpasswd,
                R.string.dif_newpasswd_oldpasswd);
        // No request is built or sent unless every registered rule passes.
        if (!validateForm.validateForm()) return;
        Map<String, String> params = new HashMap<>(15);
        // The body key is spelled "acountId" while the Intent extra read is "accountId"; changing
        // either spelling changes what is sent or read.
        params.put("acountId", getIntent().getStringExtra("accountId"));
        params.put("newpassword", etPwd.getText().toString());
        params.put("guid", getIntent().getStringExtra("guid"));
        // Logs only the key names, not the password value.
        Log.e("xsm",params.keySet().toString());
        // Gson turns the three-entry map into one flat JSON object; HashMap gives no fixed key
        // order.
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        // The call runs on Schedulers.io and callbacks arrive on the main thread, so the toasts
        // and startActivity below run on the UI thread.
        addSubscribe(ApiManage.getInstance().getMainService2().forgetPwd(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure of the request ends here with the same fixed toast.
                        Log.d("xsmonError", e.toString());
                        ToastUtils.showLongToast(BaseApplication.getInstance(), "密码修改失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Object imageData) {
                        Log.d("xsmonNext", new Gson().toJson(imageData));
                        try {
                            // The untyped reply is turned back into JSON text and reparsed with
                            // org.json so its fields can be read without a model class.
                            JSONObject object = new JSONObject(new Gson().toJson(imageData));
                            // optBoolean yields false when succ is missing, so such a reply takes
                            // the else branch.
                            if (object.optBoolean("succ")) {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), "密码修改成功");
                                // This activity is not finished; the login screen opens on top of
                                // it.
                                startActivity(new Intent(ForgetPwdEndACT.this, LoginACT.class));
                            } else {
                                // optString yields "" when msg is missing, giving an empty toast.
                                ToastUtils.showLongToast(BaseApplication.getInstance(), object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed shows the exception text to the user.
                            ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                        }
                    }
                }));
    }


}
