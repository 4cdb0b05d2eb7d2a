/*
 * Runs a forgot-password screen that checks a user's identity, sends an SMS code and verifies it
 * before moving to ForgetPwdEndACT. Tapping the send-code view validates the phone, starts a
 * TimeCount on that view, and then checkInfo posts the username, real name and ID number; only
 * when that check returns data does sendSMSCode request the SMS. Tapping next runs checkSmsCode,
 * which posts the entered code and, on success, passes the ids saved by checkInfo to the next
 * screen. Each request is a Gson-serialized map whose response is observed on the main thread. A
 * second path built on ResultHandler callbacks and two Handlers drives a self-rescheduling
 * countdown through a shared static seconds counter.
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

import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.base.BaseResultHandler;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.request.ModifyPwdRequest;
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

public class GRForgetPwdACT extends BaseActivity {
    /**
     * Length of the resend wait in seconds; both the Handler countdown and the TimeCount (180 ×
     * 1000 = 180000 ms) derive from it.
     */
    private static final int REGETVALIDATE_SECONDS = 180;
    /**
     * Remaining seconds of the Handler countdown; being static it is shared by every instance of
     * this activity, so each reset path writes it back to 180 instead of relying on a fresh field.
     */
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;
    /**
     * Message code for one countdown tick on mHandler; 0x10 is 16, which handler groups with code
     * 1 and answers with the weak-network toast.
     */
    private static final int what_countdownGetValidateCode = 0x10;

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Holds the code carried in msg.obj of a 456 message to handler; starts as an empty string.
     */
    private String validateCode = "";
    private TimeCount timeCount;
    //修改密码
    private ResultHandler modifyHandler = new BaseResultHandler(this, true) {

        @Override
        protected void onStart() {
            // Shows a loading dialog while the ModifyPwdRequest built in sendModidyRequest is in
            // flight.
            DialogUtil.showLoadDialog(GRForgetPwdACT.this, "正在修改信息");
        }

        @Override
        protected void onSuccess(String response) {
            Log.d("xsm1",new Gson().toJson(response));
            // On success moves to ForgetPwdEndACT without extras and finishes this screen, so back
            // navigation skips it.
            Intent intent = new Intent(GRForgetPwdACT.this, ForgetPwdEndACT.class);
            startActivity(intent);
            GRForgetPwdACT.this.finish();

        }

        @Override
        protected void onFailure(String message) {
            Log.d("xsm2",message);

            // Logs first, then delegates so BaseResultHandler's own failure handling still runs.
            super.onFailure(message);
        }
    };
    /**
     * Maps result codes to feedback: codes 0, 1, 16 and 17 show a toast and restore the send view,
     * while 456 stores the returned code and starts the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays false for every code except 456, so unknown codes also take the reset branch
            // below.
            boolean isGetSuccess = false;
            switch (msg.what) {
                case 0:
                    Toast.makeText(GRForgetPwdACT.this, R.string.network_invailable, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                case what_countdownGetValidateCode:
                    Toast.makeText(GRForgetPwdACT.this, "网络不太给力", Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    Toast.makeText(GRForgetPwdACT.this, R.string.app_request_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 456:
                    validateCode = (String) msg.obj;
                    isGetSuccess = true;

                    break;
            }

            // The reset branch re-enables the send view and restores the 180-second counter;
            // success instead restarts the tick chain on mHandler.
            if (!isGetSuccess) {
                tvSendCode.setEnabled(true);
                RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                tvSendCode.setText(GRForgetPwdACT.this.getString(R.string.receive_confirm_number));
            } else {
                // Clearing queued ticks first keeps a single chain alive; with two chains each
                // would decrement the shared counter and the label would fall by two per second.
                mHandler.removeMessages(what_countdownGetValidateCode);
                mHandler.sendEmptyMessage(what_countdownGetValidateCode);
            }
        }
    };
    /**
     * Countdown loop: each tick shows the current seconds, decrements the counter and posts the
     * next tick one second later until the counter reaches zero.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case what_countdownGetValidateCode://倒计时

                    tvSendCode.setEnabled(false);
                    // The label shows the value before decrementing, so a fresh run displays 180
                    // down to 1; when 1 is shown the counter drops to 0 and the view is
                    // re-enabled.
                    tvSendCode.setText(String.format("%d秒后重新获取", RegetValidate_Seconds));

                    RegetValidate_Seconds--;
                    if (RegetValidate_Seconds <= 0) {
                        // Posts code 0, which lands in the default case below and resets the view
                        // and counter again to the same state this branch sets.
                        sendEmptyMessage(0);
                        //重发倒计时结束，接收验证码
                        tvSendCode.setEnabled(true);
                        RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                        tvSendCode.setText(GRForgetPwdACT.this.getString(R.string.receive_confirm_number));
                    } else {
                        // A tick queued by another path, such as setView or handler, would
                        // otherwise run alongside this reschedule.
                        removeMessages(what_countdownGetValidateCode);//防止延时
                        sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);//一秒一次
                    }

                    break;
                default:
                    // Any other code, including the 0 posted above, re-enables the send view and
                    // restores the counter.
                    tvSendCode.setEnabled(true);
                    RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                    tvSendCode.setText(GRForgetPwdACT.this.getString(R.string.receive_confirm_number));


                    break;
            }
        }


    };
    //获取验证码
    private ResultHandler getValidateHandler = new ResultHandler(true) {
        // Outcome of the latest validate-code request, read by setView to choose between reset and
        // countdown.
        boolean success = false;

        @Override
        protected void onFailure(String message) {
            // Base failure handling runs before the view is reset.
            super.onFailure(message);
            success = false;
            setView();
        }

        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);
            success = true;
            setView();

        }

        // Same reset-or-countdown choice as handler makes, driven by whichever callback fired.
        private void setView() {
            if (!success) {
                tvSendCode.setEnabled(true);
                RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                tvSendCode.setText(GRForgetPwdACT.this.getString(R.string.receive_confirm_number));
            } else {
                mHandler.removeMessages(what_countdownGetValidateCode);
                mHandler.sendEmptyMessage(what_countdownGetValidateCode);
            }
        }
    };
    /**
     * Filled from the data object of a successful identity check in checkInfo and forwarded as
     * extras by checkSmsCode; null until then.
     */
    private String guid;
    private String accountId;
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gr_forget01);
        // Binding must happen before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tbTitle.setTitle("忘记密码");
        // Uppercases a trailing lowercase x on the ID number, e.g. text ending 002x becomes 002X;
        // the rewritten text no longer ends in lowercase x, so the watcher firing again from
        // setText does not loop.
        etIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().endsWith("x")){
                    // Uppercasing keeps the length, so moving the cursor to the old length places
                    // it at the end of the new text.
                    etIdNum.setText(s.toString().toUpperCase());
                    //把光标移动到Eittext的最后
                    etIdNum.setSelection(s.toString().length());
                }
            }
        });
    }

    private void sendGetValidateCodeRequest() {
        // Restarts the shared counter before sending; getValidateHandler later either restarts the
        // countdown or resets the view.
        RegetValidate_Seconds = REGETVALIDATE_SECONDS;
        GetValidateCodeRequest request = new GetValidateCodeRequest(this,
                etPhone.getText().toString(), 3, "", getValidateHandler);
        request.start();
    }

    //验证信息
    public void modify() {
        ValidateForm ValidateForm = new ValidateForm();
        // The pattern accepts an optional +86 or 86 prefix followed by 11 digits whose second
        // digit is 3 to 9: 13812345678 and +8613812345678 pass, 12812345678 fails.
        ValidateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
                R.string.phone_number_err);

        // Real name is checked before the phone validation runs at validateForm below, so a
        // missing name is reported first.
        if (TextUtils.isEmpty(etRealName.getText().toString())) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The && short-circuits, so the ID number is checked only once the phone passes, and the
        // SMS code only after both.
        if (ValidateForm.validateForm() && checkIdCard()) {
            if (TextUtils.isEmpty(etSmsCode.getText().toString().trim())) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                // commit only forwards to sendModidyRequest, whose outcome arrives in
                // modifyHandler.
                commit();
            }
        }
    }

    /**
     * Checks phone, real name, username and ID number in that order and stops at the first failure
     * with its own message; returns true only when all four pass.
     */
    private boolean checkInput() {
        ValidateForm ValidateForm = new ValidateForm();
        ValidateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
                R.string.phone_number_err);

        if (!ValidateForm.validateForm()) {
            return false;
        }

        if (TextUtils.isEmpty(etRealName.getText().toString())) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(etName.getText().toString())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return false;
        }


        if (!checkIdCard())
            return false;

        return true;
    }

    /**
     * Text that is empty after trimming focuses the field and asks for input; otherwise the
     * field's untrimmed text goes to IdcardUtil.isIdcard, and a rejection shows an error and
     * focuses the field.
     */
    private boolean checkIdCard() {
        String idCard = etIdNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            etIdNum.requestFocus();
            UiUtil.toast(this, getString(R.string.input_idcard_num));
            return false;
        } else {
            if (!IdcardUtil.isIdcard(etIdNum.getText().toString())) {
                Toast.makeText(this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
                etIdNum.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void commit() {
        sendModidyRequest();
    }

    private void sendModidyRequest() {
        // Sends phone, real name, ID number and SMS code as entered, without trimming.
        ModifyPwdRequest modifyRequest = new ModifyPwdRequest(this, modifyHandler,
                etPhone.getText().toString(),
                etRealName.getText().toString(),
                etIdNum.getText().toString(),
                etSmsCode.getText().toString()
        );
        modifyRequest.start();
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks and dropping the Handler stops the countdown from touching views
        // after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(what_countdownGetValidateCode);
            mHandler = null;
        }
        // timeCount exists only after the send view was tapped with a valid phone, hence the null
        // check.
        if (timeCount != null) {
            timeCount.cancel();
        }

        super.onDestroy();
    }

    /**
     * Title bar clicks are bound but match no case in the switch, so they do nothing here.
     */
    @OnClick({R.id.tb_title, R.id.tv_send_code, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_send_code:
                ValidateForm ValidateForm = new ValidateForm();
                ValidateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
                        R.string.phone_number_err);
                if (ValidateForm.validateForm()) {
                    // The timer starts before the identity check, so the send view reflects the
                    // wait at once; checkInfo and sendSMSCode stop it again on most failures.
                    timeCount = new TimeCount(REGETVALIDATE_SECONDS * 1000L, 1000L, tvSendCode, null);//构造CountDownTimer对象
                    timeCount.start();//开始计时
                    checkInfo();
                }
                break;
            case R.id.btn_next:
                checkSmsCode();
                break;
        }
    }


    /**
     * 发送短信
     */
    private void sendSMSCode() {
        Map<String, String> loginInfo = new HashMap<>(15);
        loginInfo.put("phoneNumber", etPhone.getText().toString());
        // checkSmsCode sends the same prefix value when the received code is checked.
        loginInfo.put("prefix", "FORGET_PASSWORD_");
        loginInfo.put("moduleId", "cq002");
        loginInfo.put("tempId", "109");
        Log.e("xsm", loginInfo.toString());

        // Gson turns the four-entry map into a flat JSON object of string fields posted as the
        // request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(loginInfo));
        addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdSendMsg(body)
                .subscribeOn(Schedulers.io())//在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())//在UI线程中回调
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("xsmonError", e.toString());
                        // Stops the timer and calls its finish handling directly, ending the
                        // 180-second wait at once instead of letting it run out.
                        timeCount.cancel();
                        timeCount.onFinish();
                        ToastUtils.showLongToast(BaseApplication.getInstance(), "网络不太给力");
                    }

                    @Override
                    public void onNext(Object imageData) {
                        Log.d("xsmonNext", new Gson().toJson(imageData));
                        try {
                            // The response arrives as an untyped Object, so Gson turns it back
                            // into JSON text and org.json parses it to read succ and msg.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                            // A missing or non-boolean succ reads as false through optBoolean; on
                            // success the timer keeps running to pace repeat requests.
                            if (jsonObject.optBoolean("succ")) {
                                ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));


                            } else {
                                timeCount.cancel();
                                timeCount.onFinish();
                                ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));

                            }

                        } catch (JSONException e) {
                            timeCount.cancel();
                            timeCount.onFinish();
                            e.printStackTrace();
                            ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());

                        }
                    }
                }));
    }

    /**
     * 验证身份信息，通过后发送短信
     */
    private void checkInfo() {
        // Failed local checks undo the timer started by the click before any request is made.
        if (!checkInput()) {
            timeCount.cancel();
            timeCount.onFinish();
            return;
        }
        Map<String, String> loginInfo = new HashMap<>(15);
        loginInfo.put("userName", etName.getText().toString());
        loginInfo.put("name", etRealName.getText().toString());
        loginInfo.put("idNum", etIdNum.getText().toString());
        loginInfo.put("userType", "0");
        Log.e("xsm", loginInfo.toString());

        // The body carries username, real name, ID number and userType, all as strings.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(loginInfo));
        addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdIdentityCheck(body)
                .subscribeOn(Schedulers.io())//在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())//在UI线程中回调
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("xsmonError", e.toString());
                        timeCount.cancel();
                        timeCount.onFinish();
                        ToastUtils.showLongToast(BaseApplication.getInstance(), "网络不太给力");
                    }

                    @Override
                    public void onNext(Object imageData) {
                        Log.d("xsmonNext", new Gson().toJson(imageData));
                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                            // Success needs both succ true and a data object; only then are the
                            // ids stored and the SMS requested, so sendSMSCode runs strictly after
                            // a passed identity check.
                            if (jsonObject.optBoolean("succ")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    // optString yields an empty string for a missing key, so after
                                    // this point these fields are never null.
                                    guid = data.optString("id");
                                    accountId = data.optString("accountId");
                                    phone = data.optString("phone");
                                    sendSMSCode();
                                } else {
                                    timeCount.cancel();
                                    timeCount.onFinish();
                                    ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));

                                }


                            } else {
                                timeCount.cancel();
                                timeCount.onFinish();
                                ToastUtils.showLongToast(BaseApplication.getInstance(), jsonObject.optString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(BaseApplication.getInstance(), e.toString());

                        }
                    }
                }));
    }

    /**
     * 验证短信
     */
    private void checkSmsCode() {
        // The phone must match the pattern; the ID number, real name and SMS code are added with
        // an empty pattern and their input prompt as both messages.
        ValidateForm ValidateForm = new ValidateForm();
        ValidateForm.add(this, etPhone, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
                R.string.phone_number_err);
        ValidateForm.add(this, etIdNum, "", R.string.input_idcard_num,
                R.string.input_idcard_num);
        ValidateForm.add(this, etRealName, "", R.string.input_true_name,
                R.string.input_true_name);
        ValidateForm.add(this, etSmsCode, "", R.string.input_yzm,
                R.string.input_yzm);
        if (ValidateForm.validateForm()) {

            Map<String, String> loginInfo = new HashMap<>(15);
            // Same prefix value as sendSMSCode, paired here with the phone from the field rather
            // than the phone returned by checkInfo.
            loginInfo.put("prefix", "FORGET_PASSWORD_");
            loginInfo.put("smsCode", etSmsCode.getText().toString());
            loginInfo.put("phone", etPhone.getText().toString());
            loginInfo.put("userType", "0");
            loginInfo.put("idType", "0");
            loginInfo.put("source", "szgaapp");

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(loginInfo));
            addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdMsgCheck(body)
                    .subscribeOn(Schedulers.io())//在子线程中执行网络请求
                    .observeOn(AndroidSchedulers.mainThread())//在UI线程中回调
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("xsmonError", e.toString());
                            // Errors here show a toast but leave the send timer untouched, unlike
                            // the two requests above.
                            ToastUtils.showLongToast(BaseApplication.getInstance(), "网络不太给力");
                        }

                        @Override
                        public void onNext(Object imageData) {
                            Log.d("xsmonNext", new Gson().toJson(imageData));
                            try {
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(imageData));
                                // On success the raw response and the saved ids move to
                                // ForgetPwdEndACT and this screen finishes.
                                if (jsonObject.optBoolean("succ")) {

                                    Intent intent = new Intent(GRForgetPwdACT.this, ForgetPwdEndACT.class);
                                    intent.putExtra("result", new Gson().toJson(imageData));
                                    // Concatenating with "" turns a null field into the text
                                    // "null" when no identity check has succeeded in this
                                    // activity.
                                    intent.putExtra("guid", guid+"");
                                    intent.putExtra("accountId", accountId+"");
                                    intent.putExtra("phone", phone+"");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // On failure the user stays here with the server's message and
                                    // can correct the code and tap next again.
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


}
