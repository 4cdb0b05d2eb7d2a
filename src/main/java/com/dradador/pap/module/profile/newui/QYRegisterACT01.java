/*
 * Drives a company sign-up screen through three server calls. Tapping the send-code label checks
 * the phone number and asks the server to text a code. The register button validates the whole
 * form and posts a pre-check that includes that code. Only when the pre-check reports succ does
 * grRegister post the full company record. The address comes from a city wheel picker; its choice
 * is cached in the province, city and district fields and joined into the final request. Each
 * response arrives as an untyped object that Gson turns back into JSON, which org.json then reads;
 * getValidateHandler, mHandler and register form a second path with a 60-second resend countdown.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.ui.RegisteredDialog;
import com.dradador.pap.widget.TimeCount;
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

public class QYRegisterACT01 extends BaseActivity {
    /**
     * ButterKnife.bind in onCreate fills these views and unbinder releases them in onDestroy, so
     * they are usable only between those two calls.
     */
    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_confirm)
    EditText etPwdConfirm;
    @BindView(R.id.et_credit_code)
    EditText etCreditCode;
    /**
     * Declared as an EditText but filled only by the picker, because initView turns off its focus
     * in touch mode.
     */
    @BindView(R.id.tv_location)
    EditText tvLocation;
    @BindView(R.id.et_real_name)
    EditText etName;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Its text is sent as realName by grRegister and as ALIASNAME by sendRegisterRequest.
     */
    @BindView(R.id.et_company)
    EditText etCompany;
    private Unbinder unbinder;
    private static final int REGETVALIDATE_SECONDS = 60;
    /**
     * Static, so the remaining seconds are shared by every instance of this screen and outlive any
     * one of them; the default branch of mHandler puts it back to 60.
     */
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;
    /**
     * The message code for one countdown tick; any other code reaches the reset branch.
     */
    private static final int what_countdownGetValidateCode = 16;//重新发送验证码(秒倒数)

    /**
     * Created with the activity, but initView must call init(this) before the picker is configured
     * or shown.
     */
    CityPickerView mPicker = new CityPickerView();
    /**
     * Set only by onSelected, so each stays null until the user has picked that level at least
     * once.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String addr;
    private String country;


    /**
     * Passes the typed phone number to RegisteredDialog under the key "mobile".
     */
    private void showDialog() {
        Intent intent = new Intent(QYRegisterACT01.this, RegisteredDialog.class);
        intent.putExtra("mobile", etPhone.getText().toString());
        startActivity(intent);
    }

    /**
     * Callback for sendGetValidateCodeRequest; success records the latest outcome and setView
     * turns it into the state of the send-code label.
     */
    private ResultHandler getValidateHandler = new ResultHandler(true) {
        boolean success = false;
        @Override
        protected void onFailure(String msg) {
            super.onFailure(msg);
            // The emptiness check runs first, so contains is never called on a null message; a
            // message containing 已注册 (already registered) also opens the dialog.
            if(!TextUtils.isEmpty(msg)&&msg.contains("已注册")){
                showDialog();
            }
            success = false;
            setView();
        }

        @Override
        protected void onSuccess(String reposeResult) {
            super.onSuccess(reposeResult);
            success = true;
            setView();
        }

        private void setView() {
            if (!success) {
                tvSendCode.setEnabled(true);
                tvSendCode.setText(getString(R.string.receive_confirm_number));
            } else {
                // Pending ticks are cleared before the first one is sent; two tick chains would
                // each decrement the counter, so it would drop two per second.
                mHandler.removeMessages(what_countdownGetValidateCode);
                mHandler.sendEmptyMessage(what_countdownGetValidateCode);
            }
        }
    };
    /**
     * Tick loop for the resend label. Starting at 60, the first tick shows 60 and leaves 59, and
     * each later tick comes 1000 ms after the last. The tick that shows 1 leaves 0 and sends
     * message 0, whose branch re-enables the label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case what_countdownGetValidateCode: {//重新获取验证码(秒倒数)
                    tvSendCode.setEnabled(false);
                    tvSendCode.setText(String.format("%d秒后重新获取",RegetValidate_Seconds));
                    --RegetValidate_Seconds;
                    if (RegetValidate_Seconds <= 0) {
                        sendEmptyMessage(0); // 开放按钮
                    } else {
                        // Clearing before rescheduling keeps one tick queued at most.
                        removeMessages(what_countdownGetValidateCode);
                        sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
                    }
                    break;
                }
                default: {
                    tvSendCode.setEnabled(true); // 开放按钮
                    // Without this reset the next countdown would start at 0 and end after a
                    // single tick.
                    RegetValidate_Seconds = REGETVALIDATE_SECONDS; // 复位
                    tvSendCode.setText(getString(R.string.receive_confirm_number));
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qy_reg01);
        unbinder = ButterKnife.bind(this);
        tbTitle.setTitle("企业用户注册");
        btnNext.setText("注册");
        initView();
    }

    private void initView() {
        // With focus in touch mode off, a tap does not open the keyboard; it reaches
        // onViewClicked, which opens the picker.
        tvLocation.setFocusableInTouchMode(false);
        // Must run before setConfig and showCityPicker.
        mPicker.init(this);

        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setDefaultProvinceName("江苏省");
        cityConfig.setDefaultCityName("苏州市");
        // Non-cyclic wheels stop at the first and last entries instead of wrapping around.
        cityConfig.setProvinceCyclic(false);
        cityConfig.setCityCyclic(false);
        cityConfig.setDistrictCyclic(false);
        mPicker.setConfig(cityConfig);

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A null level keeps the earlier value; a level never picked is still null and
                // shows as the text "null" in the label.
                if (province != null) {
                    QYRegisterACT01.this.province = province.getName();
                }

                if (city != null) {
                    QYRegisterACT01.this.city = city.getName();
                }

                if (district != null) {
                    QYRegisterACT01.this.district = district.getName();
                }

                // The names are joined with no separator, whereas grRegister joins the same fields
                // with "/".
                tvLocation.setText(QYRegisterACT01.this.province + QYRegisterACT01.this.city + QYRegisterACT01.this.district);
                Log.d("xsm", QYRegisterACT01.this.province + QYRegisterACT01.this.city + QYRegisterACT01.this.district);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showLocationPicker() {
        mPicker.showCityPicker();

    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the bound view references while the activity is
        // still alive.
        unbinder.unbind();
        super.onDestroy();
    }

    private void sendGetValidateCodeRequest() {
        // Sends the typed phone number with fixed arguments; the outcome reaches
        // getValidateHandler, which drives the countdown or the already-registered dialog.
        GetValidateCodeRequest request = new GetValidateCodeRequest(this, etPhone.getText().toString(), 2, "", getValidateHandler);
        request.start();
    }

    /**
     * 注册
     */
    public void register() {
        ValidateForm validateForm = new ValidateForm();
        // Accepts an optional "+86" or "86" prefix, then 1, a digit from 3 to 9 and nine more
        // digits: "13812345678" and "+8613812345678" pass, "12812345678" fails on its second
        // digit.
        validateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
        // 8 to 16 letters or digits that are neither all digits nor all letters: "abc12345"
        // passes, while "12345678" and "abcdefgh" fail.
        validateForm.add(this, etPwd, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(this, etPwdConfirm, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        // The "equals" entry pairs the password with its confirmation under one shared message.
        validateForm.add(this, etPwd, etPwdConfirm, "equals", R.string.dif_newpasswd_oldpasswd, R.string.dif_newpasswd_oldpasswd);
        // These entries carry an empty pattern and use the same string resource for both messages.
        validateForm.add(this, etCreditCode, "", R.string.input_credit_code, R.string.input_credit_code);
        validateForm.add(this, etName, "", R.string.input_true_name, R.string.input_true_name);
        validateForm.add(this, etSmsCode, "", R.string.input_yzm, R.string.input_yzm);

        // The address is checked first; if it is blank, only this toast appears and validateForm
        // is not run, so no other field message shows.
        if (tvLocation.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else if (validateForm.validateForm()) {
            commit();
        }
    }

    private void commit() {
        sendRegisterRequest();
    }

    private void sendRegisterRequest() {
        // The map is sized for the 15 plain keys, with jsondata added after them.
        Map<String, String> map = new HashMap<>(15);
        map.put("comPersonName", "");
        map.put("comPersonType", "1");
        map.put("comPersonNumber", "");

        map.put("MOBILE", etPhone.getText().toString());
        map.put("USERTYPE", "");
        map.put("ALIASNAME", etCompany.getText().toString());
        map.put("USERCODE", etCreditCode.getText().toString());
        map.put("PASSWORD", etPwd.getText().toString());
        map.put("USERNAME", etName.getText().toString());
        map.put("YZM", "");
        map.put("ADDRESS", tvLocation.getText().toString());
        map.put("AVATARURL", "0");
        map.put("UserSource", "1");
        map.put("validateCode", etSmsCode.getText().toString());
        map.put("openid", CommonUtil.getImei(this, ""));

        // The map is serialised before this key goes in, so jsondata holds the 15 other keys but
        // not itself.
        map.put("jsondata", new Gson().toJson(map));

        // The request runs on the io scheduler and its callbacks on the main thread, so onNext may
        // start activities and touch views.
        addSubscribe(ApiManage.getInstance().getMainService2().register(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged; the form stays on screen unchanged.
                Log.d("xsmonError", e.toString());
            }

            @Override
            public void onNext(Object imageData) {
                // Any emitted value is forwarded as "result" to RegisterEndACT without checking
                // its contents, and this screen closes.
                Log.d("xsmonNext", new Gson().toJson(imageData));
                Intent intent = new Intent(QYRegisterACT01.this, RegisterEndACT.class);
                intent.putExtra("result", new Gson().toJson(imageData));
                intent.putExtra("registerType", "qy");
                startActivity(intent);
                finish();
            }
        }));

    }


    @OnClick({R.id.tv_send_code, R.id.btn_next, R.id.tv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                // Only the phone number is checked before a code is requested.
                ValidateForm validateForm1 = new ValidateForm();
                validateForm1.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
                if (validateForm1.validateForm()) {
                    // The TimeCount gets 1000*60*3 = 180000 ms in 1000 ms steps on the send-code
                    // label. It starts before the request is sent, so it runs whatever the server
                    // answers.
                    TimeCount timeCount = new TimeCount(1000 * 60 * 3, 1000, tvSendCode, null);
                    timeCount.start();
                    sendSMSCode();
                }
                break;
            case R.id.btn_next:
                // The button goes through checkInfo and its pre-check, not through register.
                checkInfo();
                break;
            case R.id.tv_location:
                showLocationPicker();
                break;
        }
    }

    private void sendSMSCode() {
        Map<String, String> map = new HashMap<>(15);
        map.put("phoneNumber", etPhone.getText().toString());
        // Fixed module and template identifiers travel with the phone number.
        map.put("moudleId", "cq002");
        map.put("tempId", "109");
        Log.e("xsm", map.toString());

        // The three keys are sent as a JSON body, not as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        addSubscribe(ApiManage.getInstance().getMainService2().sendRegSMSCode(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("xsmonError", e.toString());
                ToastUtils.showLongToast(BaseApplication.getInstance(), "网络异常，请稍后重试");
            }

            @Override
            public void onNext(Object imageData) {
                Log.d("xsmonNext", new Gson().toJson(imageData));
                try {
                    // The untyped response is written back to JSON by Gson so org.json can read
                    // succ and msg.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                    // Both branches show the server's msg; if msg is missing, optString yields ""
                    // and the toast is empty.
                    if (jsonObject.optBoolean("succ")) {
                        ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));
                    } else {
                        ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the exception text to the user.
                    ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                }
            }
        }));

    }

    private void checkInfo() {
        ValidateForm validateForm = new ValidateForm();
        validateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
        validateForm.add(this, etPwd, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(this, etPwdConfirm, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(this, etPwd, etPwdConfirm, "equals", R.string.dif_newpasswd_oldpasswd, R.string.dif_newpasswd_oldpasswd);
        validateForm.add(this, etCreditCode, "", R.string.input_credit_code, R.string.input_credit_code);
        validateForm.add(this, etName, "", R.string.input_true_name, R.string.input_true_name);
        validateForm.add(this, etSmsCode, "", R.string.input_yzm, R.string.input_yzm);
        // The same address-first order as in register applies here.
        if (tvLocation.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else if (validateForm.validateForm()) {
            // The pre-check sends five keys; userType "1" matches the value grRegister sends
            // later.
            Map<String, String> map = new HashMap<>(15);
            map.put("userName", etName.getText().toString());
            map.put("acountId", etPhone.getText().toString());
            map.put("password", etPwd.getText().toString());
            map.put("smscode", etSmsCode.getText().toString());
            map.put("userType", "1");

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
            addSubscribe(ApiManage.getInstance().getMainService2().regPrepare(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("xsmonError", e.toString());
                    ToastUtils.showLongToast(BaseApplication.getInstance(), "网络异常，请稍后重试");
                }

                @Override
                public void onNext(Object imageData) {
                    Log.d("xsmonNext", new Gson().toJson(imageData));
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                        // optBoolean yields false for a missing succ, so only an explicit true
                        // goes on to grRegister.
                        if (jsonObject.optBoolean("succ")) {
                            grRegister();
                        } else {
                            // The test uses contains, so any code containing 211013 gets this
                            // fixed message; a missing code reads as "" and falls through to msg.
                            if (jsonObject.optString("code").contains("211013")) {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), "短信验证码不正确");
                            } else {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                    }
                }
            }));
        }
    }


    /**
     * Runs only after a successful pre-check and reads the fields again at that moment, so edits
     * made while the pre-check was in flight are what get sent.
     */
    private void grRegister() {

        ValidateForm validateForm = new ValidateForm();
        validateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
        validateForm.add(this, etPwd, "^.{3,20}", R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(this, etPwdConfirm, "^.{3,20}", R.string.input_password, R.string.invalidatepwdToast);
        validateForm.add(this, etPwd, etPwdConfirm, "equals", R.string.dif_newpasswd_oldpasswd, R.string.dif_newpasswd_oldpasswd);
        validateForm.add(this, etSmsCode, "", R.string.input_yzm, R.string.input_yzm);

        Map<String, String> map = new HashMap<>(15);
        map.put("userName", etName.getText().toString());
        map.put("acountId", etPhone.getText().toString());
        map.put("password", etPwd.getText().toString());
        map.put("smscode", etSmsCode.getText().toString());
        // The company name goes as realName and the credit code as idNum.
        map.put("realName", etCompany.getText().toString());
        // A pick of A, B, C is sent as "A/B/C"; a level never picked appears as "null", for
        // example "A/B/null".
        map.put("city", province + "/" + city + "/" + district);
        map.put("idNum", etCreditCode.getText().toString());

        // These fixed values describe the account and its source; the three comPerson keys repeat
        // those sent by sendRegisterRequest.
        map.put("userType", "1");
        map.put("idType", "1");
        map.put("source", "szgaapp");
        map.put("comPersonName", "");
        map.put("comPersonType", "1");
        map.put("comPersonNumber", "");

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        addSubscribe(ApiManage.getInstance().getMainService2().qyReg(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("xsmonError", e.toString());
                ToastUtils.showLongToast(BaseApplication.getInstance(), "网络异常，请稍后重试");
            }

            @Override
            public void onNext(Object imageData) {
                Log.d("xsmonNext", new Gson().toJson(imageData));
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                    // A success carries regResult true and registerType "qy" to RegisterEndACT;
                    // finish removes this form so Back does not return to it.
                    if (jsonObject.optBoolean("succ")) {
                        Intent intent = new Intent(QYRegisterACT01.this, RegisterEndACT.class);
                        intent.putExtra("result", new Gson().toJson(imageData));
                        intent.putExtra("regResult", true);
                        intent.putExtra("registerType", "qy");
                        startActivity(intent);
                        QYRegisterACT01.this.finish();
                    } else {
                        // On failure the server's msg is shown and the filled form is kept for
                        // another try.
                        ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                }
            }
        }));

    }
}
