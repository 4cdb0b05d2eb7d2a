/*
 * Runs a personal-user registration screen, where the user enters an account name, phone, SMS
 * code, a password typed twice, a region picked from a province/city/district wheel, a real name
 * and an ID number. Tapping the send-code view checks the phone, starts a countdown on that view
 * and posts an SMS request. Tapping next checks the form locally, then sends a pre-registration
 * check. Only when that check succeeds does it send the full registration, whose success opens
 * RegisterEndACT and closes this screen. Picked region names are kept in fields and read again
 * when the final payload is built.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dradador.pap.base.BaseResultHandler;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.LogUtils;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.request.RegisterRequest;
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

/**
 * 类描述： 个人用户注册
 */
public class GRRegisterACT01 extends BaseActivity {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_confirm)
    EditText etPwdConfirm;
    @BindView(R.id.tv_location)
    EditText tvLocation;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Configured once in initView; its selection callback is the only shown place that writes
     * province, city and district.
     */
    CityPickerView mPicker = new CityPickerView();
    private Unbinder unbinder;
    /**
     * Of these, only province, city and district are assigned in the shown code. They stay null
     * until the picker reports a value, and grRegister joins them into the "city" parameter.
     */
    private String province, city, district, country, street, addr;
    /**
     * 重新获取得到验证码按钮状态
     */
    private static final int what_countdownGetValidateCode = 0x10;// 倒计时

    /**
     * 重新获取验证码等待时间
     */
    private static final int REGETVALIDATE_SECONDS = 60;
    /**
     * 重新获取验证码等待时间
     */
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gr_reg01);
        // Binding must follow setContentView so the ids resolve, and must precede initView, which
        // uses the bound fields straight away.
        unbinder = ButterKnife.bind(this);
        tbTitle.setTitle("个人用户注册");
        initView();
    }

    private void initView() {
        //禁止编辑
        tvLocation.setFocusableInTouchMode(false);
        etIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a trailing lowercase x triggers this, and the whole text is upper-cased, so
                // "1234x" becomes "1234X". The setText call fires this watcher again, but the text
                // then ends in "X", so it does not loop. setSelection is needed because setText
                // moves the cursor back to the start.
                if (s.toString().endsWith("x")) {
                    etIdNum.setText(s.toString().toUpperCase());
                    etIdNum.setSelection(s.toString().length());
                }
            }
        });

        // The picker is initialised with the activity before configuration. The config sets the
        // default province and city the wheels open on and turns off wrap-around scrolling on all
        // three wheels.
        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setDefaultProvinceName("江苏省");
        cityConfig.setDefaultCityName("苏州市");
        cityConfig.setProvinceCyclic(false);
        cityConfig.setCityCyclic(false);
        cityConfig.setDistrictCyclic(false);
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean mProvince, CityBean mCity, DistrictBean mDistrict) {
                // Each level is updated only when the picker supplies it, so a null bean keeps the
                // value from an earlier selection.
                if (mProvince != null) {
                    province = mProvince.getName();
                }

                if (mCity != null) {
                    city = mCity.getName();
                }

                if (mDistrict != null) {
                    district = mDistrict.getName();
                }
                // Names are joined with no separator, such as "A省B市C区". A level that has never
                // been set is rendered as the text "null" by string concatenation. This non-empty
                // text is what checkInfo tests before submitting.
                tvLocation.setText(province + city + district);
                Log.d("xsm", province + city + district);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnClick({R.id.tv_send_code, R.id.btn_next, R.id.tv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                ValidateForm validator1 = new ValidateForm();
                // The pattern accepts an optional "86" or "+86" prefix, then 1, a digit from 3 to
                // 9 and nine more digits. So "13912345678" and "+8613912345678" pass, while
                // "12912345678" fails on its second digit.
                validator1.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
                if (validator1.validateForm()) {
                    // 60 * 3 * 1000 gives 180,000 ms in total with a 1,000 ms step. The timer is
                    // started before the request is sent and is not tied to the response.
                    TimeCount timeCount = new TimeCount(60 * 3 * 1000, 1000, tvSendCode, null);
                    timeCount.start();

                    sendSMSCode();
                }
                break;
            case R.id.btn_next:
                checkInfo();
                break;
            case R.id.tv_location:
                showLocationPicker();
                break;
        }
    }


    private void showLocationPicker() {
        mPicker.showCityPicker();
    }

    /**
     * Passes the phone number as currently typed under the "mobile" extra. It is reached only from
     * the two result handlers when a failure message contains "已注册".
     */
    private void showDialog() {
        Intent intent = new Intent(GRRegisterACT01.this, RegisteredDialog.class);
        intent.putExtra("mobile", etPhone.getText().toString());
        startActivity(intent);
    }

    private void sendSMSCode() {
        // Initial capacity 15 is only a sizing hint; the map holds three entries.
        Map<String, String> params = new HashMap<>(15);
        params.put("phoneNumber", etPhone.getText().toString());
        params.put("moudleId", "cq002");//moudleId： 注册 cq002
        params.put("tempId", "109");
        Log.e("xsm", params.toString());
        // The map is serialised by Gson into a flat JSON object, such as
        // {"phoneNumber":"…","moudleId":"cq002","tempId":"109"}, and posted with an
        // application/json content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        // addSubscribe receives the subscription. The request runs on the IO scheduler and the
        // callbacks run on the main thread, which the Toast calls require.
        addSubscribe(ApiManage.getInstance().getMainService2().sendRegSMSCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.toString());
                        ToastUtils.showLongToast(BaseApplication.getInstance(), "网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Object imageData) {
                        LogUtils.e(new Gson().toJson(imageData));

                        try {
                            // The response arrives as an untyped Object. It is turned back into
                            // JSON by Gson and parsed with org.json, so fields can be read with
                            // opt* calls. optBoolean yields false when "succ" is absent. Both
                            // branches show the server's "msg", so success and failure look the
                            // same to the user.
                            JSONObject object = new JSONObject(new Gson().toJson(imageData));
                            if (object.optBoolean("succ")) {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), object.optString("msg"));
                            } else {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                        }

                    }
                }));
    }


    /**
     * Handles the next button. It checks the location first, then the form rules, then the ID
     * card. Only after all three pass does it send the pre-registration request carrying name,
     * phone, password, SMS code and user type.
     */
    private void checkInfo() {
        ValidateForm validator = new ValidateForm();
        validator.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
        // The password must be 8 to 16 ASCII letters or digits and must not be all digits or all
        // letters. "abc12345" passes; "12345678" and "abcdefgh" fail.
        validator.add(this, etPwd, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validator.add(this, etPwdConfirm, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        // This four-argument form pairs the two password fields under the "equals" rule, and both
        // of its messages use the mismatch string.
        validator.add(this, etPwd, etPwdConfirm, "equals", R.string.dif_newpasswd_oldpasswd, R.string.dif_newpasswd_oldpasswd);
        // These three fields get an empty pattern and only their prompt strings. The ID number's
        // actual format is checked afterwards by checkIdCard.
        validator.add(this, etIdNum, "", R.string.input_idcard_num, R.string.input_idcard_num);
        validator.add(this, etRealName, "", R.string.input_true_name, R.string.input_true_name);
        validator.add(this, etSmsCode, "", R.string.input_yzm, R.string.input_yzm);

        if (tvLocation.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else {
            // The && short-circuits, so checkIdCard, with its own toast and focus change, runs
            // only after validateForm has returned true.
            if (validator.validateForm() && checkIdCard()) {

                Map<String, String> params = new HashMap<>(15);
                params.put("userName", etName.getText().toString());
                params.put("acountId", etPhone.getText().toString());
                params.put("password", etPwd.getText().toString());
                params.put("smscode", etSmsCode.getText().toString());
                params.put("userType", "0");
                // 日志中不输出密码和验证码
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("password");
                logParams.remove("smscode");
                Log.e("xsm", logParams.toString());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
                addSubscribe(ApiManage.getInstance().getMainService2().regPrepare(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("xsmonError", e.toString());
                                ToastUtils.showLongToast(BaseApplication.getInstance(), "网络请求失败，请稍后重试");
                            }

                            @Override
                            public void onNext(Object imageData) {
                                Log.d("xsmonNext", new Gson().toJson(imageData));
                                try {
                                    JSONObject object = new JSONObject(new Gson().toJson(imageData));
                                    // On success grRegister runs and reads every field again at
                                    // that moment. Edits made while the check was in flight would
                                    // therefore go into the final request.
                                    if (object.optBoolean("succ")) {
                                        grRegister();
                                    } else {
                                        // The code is matched with contains on its string form, so
                                        // any code containing "211013" gives the fixed
                                        // wrong-SMS-code toast. Other failures show the server's
                                        // message.
                                        if (object.optString("code").contains("211013")) {
                                            ToastUtils.showLongToast(BaseApplication.getInstance(), "短信验证码不正确");

                                        } else {
                                            ToastUtils.showLongToast(BaseApplication.getInstance(), object.optString("msg"));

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
    }

    private boolean checkIdCard() {
        String idCard = etIdNum.getText().toString().trim();
        // The empty check uses the trimmed text, but the format check below passes the untrimmed
        // text to IdcardUtil.isIdcard. Each branch shows a message and moves focus back to the ID
        // field before returning false.
        if (TextUtils.isEmpty(idCard)) {
            etIdNum.requestFocus();
            UiUtil.toast(this, getString(R.string.input_idcard_num));
            return false;
        }

        if (!IdcardUtil.isIdcard(etIdNum.getText().toString())) {
            Toast.makeText(GRRegisterACT01.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
            etIdNum.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Sends the final registration. It adds real name, region, ID number, ID type and source to
     * the fields already sent by the pre-check, and reuses the same scheduling and response
     * parsing.
     */
    private void grRegister() {
        Map<String, String> params = new HashMap<>(15);
        params.put("userName", etName.getText().toString());
        params.put("acountId", etPhone.getText().toString());
        params.put("password", etPwd.getText().toString());
        params.put("smscode", etSmsCode.getText().toString());
        params.put("realName", etRealName.getText().toString());
        // Joined with slashes, such as "A省/B市/C区". Unlike the field text, any level still null
        // appears as "null" between the slashes.
        params.put("city", province + "/" + city + "/" + district);

        params.put("idNum", etIdNum.getText().toString());
        params.put("userType", "0");
        params.put("idType", "0");
        params.put("source", "szgaapp");
        // 日志中不输出密码和验证码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        logParams.remove("smscode");
        Log.e("xsm", logParams.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        addSubscribe(ApiManage.getInstance().getMainService2().grReg(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("xsmonError", e.toString());
                        ToastUtils.showLongToast(BaseApplication.getInstance(), "网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Object imageData) {
                        Log.d("xsmonNext", new Gson().toJson(imageData));
                        try {
                            JSONObject object = new JSONObject(new Gson().toJson(imageData));
                            // On success the raw response JSON, a true regResult and the type "gr"
                            // are passed to RegisterEndACT. finish then removes this screen so
                            // Back does not return to the filled form.
                            if (object.optBoolean("succ")) {
                                Intent intent = new Intent(GRRegisterACT01.this, RegisterEndACT.class);
                                intent.putExtra("result", new Gson().toJson(imageData));
                                intent.putExtra("regResult", true);
                                intent.putExtra("registerType", "gr");
                                startActivity(intent);
                                finish();
                            } else {

                                ToastUtils.showLongToast(BaseApplication.getInstance(), object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The views are unbound before super.onDestroy, so the bound fields are released while
        // this activity is being torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 请求获取验证码
     */
    private void sendGetValidateCodeRequest() {
        // Builds a verification-code request from the typed phone. Its result goes to
        // getValidateHandler, which drives the mHandler countdown rather than the TimeCount used
        // by the send-code click.
        GetValidateCodeRequest request = new GetValidateCodeRequest(this, // context
                etPhone.getText().toString(), // mobile
                2, // whatget
                "", // iccid
                getValidateHandler // getValidateHandler
        );
        request.start();
    }

    private ResultHandler getValidateHandler = new ResultHandler(true) {

        // The flag is written just before each setView call, so setView always sees the outcome of
        // the current response.
        boolean success = false;

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);

            if (!TextUtils.isEmpty(message)) {
                // Any failure message containing "已注册" also opens RegisteredDialog. In every
                // failure case the send-code view is re-enabled with its default text.
                if (message.contains("已注册")) {
                    showDialog();
                }
            }

            success = false;
            setView();
        }

        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);
            success = true;
            setView();
        }

        private void setView() {
            if (!success) {
                tvSendCode.setEnabled(true);
                tvSendCode.setText(GRRegisterACT01.this.getString(R.string.receive_confirm_number));
            } else {
                // Pending tick messages are removed before the first tick is sent, so a second
                // success cannot start a parallel chain that counts down twice as fast.
                mHandler.removeMessages(what_countdownGetValidateCode);
                mHandler.sendEmptyMessage(what_countdownGetValidateCode);
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case what_countdownGetValidateCode:
                    tvSendCode.setEnabled(false);
                    // With the counter at 60, the view shows "60秒后重新获取" and is disabled, and the
                    // counter drops to 59.
                    tvSendCode.setText(String.format("%d秒后重新获取", RegetValidate_Seconds));
                    RegetValidate_Seconds--;

                    // Tracing from 60, the ticks show 60 down to 1. After 1 is shown the counter
                    // reaches 0, and message 0 is sent. Because 0 differs from 0x10, it falls into
                    // the default branch.
                    if (RegetValidate_Seconds <= 0) {
                        sendEmptyMessage(0);
                    } else {
                        removeMessages(what_countdownGetValidateCode);
                        // Each tick removes any queued tick before scheduling the next one a
                        // second later, so only one tick is pending at a time.
                        sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
                    }
                    break;
                default:
                    tvSendCode.setEnabled(true);
                    // Restores the counter to 60 and the view to its enabled default text, ready
                    // for the next request.
                    RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                    tvSendCode.setText(GRRegisterACT01.this.getString(R.string.receive_confirm_number));
                    break;
            }
        }
    };

    /**
     * Result handler for RegisterRequest. It shows a loading dialog when the request starts, opens
     * the end screen on success, and offers RegisteredDialog on an "已注册" failure.
     */
    private ResultHandler registerHandler = new BaseResultHandler(this, true) {
        @Override
        protected void onStart() {
            DialogUtil.showLoadDialog(GRRegisterACT01.this, GRRegisterACT01.this.getString(R.string.register_now));
        }

        @Override
        protected void onSuccess(String response) {
            UiUtil.toast(GRRegisterACT01.this, getString(R.string.register_success));
            // Unlike grRegister's success path, only regResult is passed here, without the
            // response body or a registerType.
            Intent intent = new Intent(GRRegisterACT01.this, RegisterEndACT.class);
            intent.putExtra("regResult", true);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);

            if (!TextUtils.isEmpty(message)) {
                if (message.contains("已注册")) {
                    showDialog();
                }
            }
        }
    };

    /**
     * 提交注册
     */
    public void register() {
        // Applies the same location, form and ID-card checks as checkInfo. It then goes through
        // commit to RegisterRequest instead of the pre-check and grReg calls.
        ValidateForm validator = new ValidateForm();// 验证表单
        validator.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
        validator.add(this, etPwd, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validator.add(this, etPwdConfirm, "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", R.string.input_password, R.string.invalidatepwdToast);
        validator.add(this, etPwd, etPwdConfirm, "equals", R.string.dif_newpasswd_oldpasswd, R.string.dif_newpasswd_oldpasswd);
        validator.add(this, etIdNum, "", R.string.input_idcard_num, R.string.input_idcard_num);
        validator.add(this, etRealName, "", R.string.input_true_name, R.string.input_true_name);
        validator.add(this, etSmsCode, "", R.string.input_yzm, R.string.input_yzm);

        if (tvLocation.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else {
            if (validator.validateForm() && checkIdCard()) {
                commit();
            }
        }
    }

    /**
     * 提交注册
     */
    private void commit() {

        sendRegisterRequest();
    }

    /**
     * 请求注册
     */
    private void sendRegisterRequest() {
        // The address sent here is the picker text joined without separators, whereas grRegister
        // sends slash-separated names. The real name, not the account name, is passed as the first
        // value.
        RegisterRequest registerRequest = new RegisterRequest(this, // context
                registerHandler, // registerHandler
                etRealName.getText().toString(), // truename
                etIdNum.getText().toString(), // idNum
                etPwd.getText().toString(), // password
                etPhone.getText().toString(),// mobile
                etSmsCode.getText().toString(), // code
                tvLocation.getText().toString()//address
        );
        registerRequest.start();
    }
}
