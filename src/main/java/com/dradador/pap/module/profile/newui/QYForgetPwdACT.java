/*
 * Drives the forgot-password screen for enterprise users through chained JSON calls. A tap on the
 * send-code view checks the phone number, starts a three-minute TimeCount on that view, and calls
 * checkInfo. checkInfo verifies the company name, user name and credit code with an identity
 * check. Only when that check returns data does it store guid, accountId and phone and call
 * sendSMSCode. A tap on next posts the phone and the typed code to a message check, and on success
 * opens ForgetPwdEndACT with the stored values. A second, handler-based path (getValidateHandler,
 * handler, and mHandler driven by the static RegetValidate_Seconds) runs its own per-second
 * countdown on the same view, and modify submits the form through ModifyPwdRequest.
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

import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.base.BaseResultHandler;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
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

/**
 * 企业用户忘记密码
 */

public class QYForgetPwdACT extends BaseActivity {

  /**
   * Created anew on each valid send-code tap. checkInfo and sendSMSCode call it without a null
   * check, so they rely on onViewClicked assigning it first. onDestroy cancels it if it was set.
   */
  private TimeCount timeCount;
  @BindView(R.id.tb_title)
  TitleBar tbTitle;
  @BindView(R.id.et_phone)
  EditText etPhone;
  @BindView(R.id.tv_send_code)
  TextView tvSendCode;
  @BindView(R.id.et_sms_code)
  EditText etSmsCode;
  @BindView(R.id.btn_next)
  Button btnNext;

  @BindView(R.id.et_company)
  EditText etCompany;
  @BindView(R.id.et_real_name)
  EditText etName;
  @BindView(R.id.et_credit_code)
  EditText etCreditCode;
  /**
   * Filled from the data object of a successful identity check and forwarded to ForgetPwdEndACT
   * after the code check. All three stay null until that check succeeds.
   */
  private String guid;
  private String accountId;
  private String phone;

  /**
   * 180 seconds. Every reset of the countdown restores RegetValidate_Seconds to this value.
   */
  private static final int REGETVALIDATE_SECONDS = 3 * 60;
  /**
   * Static, so all instances of this activity share the remaining count. mHandler shows this value
   * and then decrements it once a second.
   */
  private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;
  /**
   * Set only by handler's message 456, from msg.obj.
   */
  private String validateCode = "";
  /**
   * Message code for one countdown tick on mHandler. handler also receives 16, but there it shows
   * a network toast.
   */
  private static final int what_countdownGetValidateCode = 16;

  /**
   * Callbacks for ModifyPwdRequest. onStart shows a loading dialog. On success it opens
   * ForgetPwdEndACT with no extras, then calls finish so back does not return here. Failures are
   * logged and passed on to the base handling.
   */
  private ResultHandler modifyHandler = new BaseResultHandler(QYForgetPwdACT.this, true) {
    protected void onStart() {
      DialogUtil.showLoadDialog(QYForgetPwdACT.this,
          "\u6b63\u5728\u4fee\u6539\u4fe1\u606f");
    };

    @Override
    protected void onSuccess(String result) {
      Log.d("xsm1", new Gson().toJson(result));
      Intent openMainActivity = new Intent(QYForgetPwdACT.this, ForgetPwdEndACT.class);
      startActivity(openMainActivity);
      finish();
    }

    @Override
    protected void onFailure(String errorMsg) {
      Log.d("xsm2", errorMsg);
      super.onFailure(errorMsg);
    }

    ;
  };
  /**
   * Maps result codes to toasts. Any code other than 456, including unlisted ones, resets the
   * send-code view and counter below. 456 stores the code from msg.obj and restarts the countdown.
   */
  private Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      boolean isSuccess = false;
      switch (msg.what) {
        case 0: {
          Toast.makeText(QYForgetPwdACT.this, R.string.network_invailable, Toast.LENGTH_SHORT).show();
          break;
        }

        case 1:
        case 16: {
          Toast.makeText(QYForgetPwdACT.this, "网络不太给力", Toast.LENGTH_SHORT).show();
          break;
        }

        case 17: {
          Toast.makeText(QYForgetPwdACT.this, R.string.app_request_timeout, Toast.LENGTH_SHORT).show();
          break;
        }

        case 456: {
          validateCode = (String) msg.obj;
          isSuccess = true;
          break;
        }
      }
      // 验证码发动失败，恢复计时器
      if (!isSuccess) {
        tvSendCode.setEnabled(true);
        RegetValidate_Seconds = REGETVALIDATE_SECONDS;
        tvSendCode.setText(getString(R.string.receive_confirm_number));
      } else {
        mHandler.removeMessages(what_countdownGetValidateCode);
        mHandler.sendEmptyMessage(what_countdownGetValidateCode);
      }

    }

    ;
  };
  /**
   * Overrides dispatchMessage rather than handleMessage, so every message is taken here. Each tick
   * shows the count and then decrements it: from 180 the view reads 180, 179 … 1. When the
   * decremented value reaches 0, the view is re-enabled and the counter reset.
   */
  private Handler mHandler = new Handler() {
    public void dispatchMessage(android.os.Message msg) {
      switch (msg.what) {
        case what_countdownGetValidateCode: {
          tvSendCode.setEnabled(false);
          tvSendCode.setText(String.format("%d秒后重新获取", RegetValidate_Seconds--));
          if (RegetValidate_Seconds <= 0) {
            // Message 0 lands in the default branch below, which repeats the same reset.
            sendEmptyMessage(0);
            tvSendCode.setEnabled(true);
            RegetValidate_Seconds = REGETVALIDATE_SECONDS;
            tvSendCode.setText(getString(R.string.receive_confirm_number));
          } else {
            // Removing pending ticks first keeps at most one tick queued, so repeated starts
            // cannot speed up the countdown.
            removeMessages(what_countdownGetValidateCode);
            sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
          }
          break;
        }
        // Any other code, such as the 0 sent above, restores the view and the counter.
        default: {
          tvSendCode.setEnabled(true);
          RegetValidate_Seconds = REGETVALIDATE_SECONDS;
          tvSendCode.setText(getString(R.string.receive_confirm_number));
          break;
        }
      }
    }

    ;
  };

  /**
   * Callbacks for GetValidateCodeRequest. The success field records the latest outcome, and
   * setView either resets the view or starts mHandler's countdown after clearing pending ticks.
   */
  private ResultHandler getValidateHandler = new ResultHandler(true) {
    /**
     * 是否获取验证码成功
     */
    boolean success = false;

    @Override
    protected void onFailure(String errorMsg) {
      super.onFailure(errorMsg);
      success = false;
      setView();
    }

    @Override
    protected void onSuccess(String result) {
      super.onSuccess(result);
      success = true;
      setView();
    }

    private void setView() {
      if (!success) {
        tvSendCode.setEnabled(true);
        RegetValidate_Seconds = REGETVALIDATE_SECONDS;
        tvSendCode.setText(getString(R.string.receive_confirm_number));
      } else {
        mHandler.removeMessages(what_countdownGetValidateCode);
        mHandler.sendEmptyMessage(what_countdownGetValidateCode);
      }
    }

    ;
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ButterKnife.bind must follow setContentView so the @BindView fields find their views.
    // initView then uses tbTitle.
    setContentView(R.layout.act_qy_forget01);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    tbTitle.setTitle("忘记密码");
  }

  /**
   * Resets the shared counter before the request, so a countdown started by getValidateHandler
   * begins at 180. Results go to getValidateHandler.
   */
  private void sendGetValidateCodeRequest() {
    RegetValidate_Seconds = REGETVALIDATE_SECONDS;
    GetValidateCodeRequest request = new GetValidateCodeRequest(this,
        etPhone.getText().toString(), 3, "", getValidateHandler);
    request.start();
  }

  /**
   * commit runs only when the phone matches the pattern and the SMS code is non-blank after
   * trimming.
   */
  public void modify() {
    ValidateForm validateForm = new ValidateForm();
    // Accepts an optional 86 or +86 prefix, then 1, a digit from 3 to 9, and nine more digits. For
    // example, 13812345678 and +8613812345678 pass, while 12812345678 fails.
    validateForm.add(this, etPhone,
        "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
        R.string.phone_number_err);
    if (TextUtils.isEmpty(etName.getText().toString())) {
      Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
    }
    if (validateForm.validateForm()) {
      if (TextUtils.isEmpty(etSmsCode.getText().toString().trim())) {
        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
      } else {
        commit();
      }
    }
  }

  private void commit() {
    sendModidyRequest();
  }

  /**
   * Sends phone, name, credit code and SMS code untrimmed. The outcome arrives in modifyHandler.
   */
  private void sendModidyRequest() {
    ModifyPwdRequest modifyRequest = new ModifyPwdRequest(this, this.modifyHandler, etPhone.getText()
        .toString(), etName.getText().toString(), etCreditCode.getText().toString(), etSmsCode
        .getText().toString());
    modifyRequest.start();
  }

  @Override
  protected void onDestroy() {
    // Clearing queued ticks and dropping mHandler stops the countdown from touching tvSendCode
    // after the activity is destroyed.
    if (mHandler != null) {
      mHandler.removeMessages(what_countdownGetValidateCode);
      mHandler = null;
    }
    if (timeCount != null) {
      timeCount.cancel();
    }
    super.onDestroy();
  }


  /**
   * tb_title is bound here, but no case matches it, so its clicks do nothing.
   */
  @OnClick({R.id.tb_title, R.id.tv_send_code, R.id.btn_next})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_send_code:
        ValidateForm validateForm = new ValidateForm();
        validateForm.add(this, etPhone,
            "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
            R.string.phone_number_err);
        if (validateForm.validateForm()) {
          // Three minutes in one-second steps. The timer starts before any network call, so the
          // view stays busy while checkInfo runs. Failure paths in checkInfo and sendSMSCode call
          // cancel and then onFinish on it.
          timeCount = new TimeCount(3 * 60 * 1000, 1000, tvSendCode, null);
          timeCount.start();
          checkInfo();
        }
        break;
      case R.id.btn_next:
        checkSmsCode();
        break;
    }
  }

  /**
   * Second step of the send-code chain, reached only after a successful identity check. It sends
   * the phone number typed by the user, not the one returned by that check, together with fixed
   * prefix, module and template values.
   */
  private void sendSMSCode() {
    Map<String, String> params = new HashMap<>(15);
    params.put("phoneNumber", etPhone.getText().toString());
    params.put("prefix", "FORGET_PASSWORD_");
    params.put("moduleId", "cq002");
    params.put("tempId", "109");
    Log.e("xsm", params.toString());
    RequestBody body1 = RequestBody.create(MediaType.parse("application/json"),
        new Gson().toJson(params));
    addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdSendMsg(body1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // On a network error the timer is cancelled and the user is told.
            Log.d("xsmonError", e.toString());
            timeCount.cancel();
            timeCount.onFinish();
            Toast.makeText(QYForgetPwdACT.this, R.string.network_invailable, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onNext(Object imageData) {
            Log.d("xsmonNext", new Gson().toJson(imageData));
            try {
              // The response arrives as a generic object, so it is turned back into JSON text and
              // parsed with org.json. optBoolean gives false and optString gives an empty string
              // when a key is missing.
              JSONObject json = new JSONObject(new Gson().toJson(imageData));
              // On success the timer keeps running, so the user must wait out the countdown before
              // asking again.
              if (json.optBoolean("succ")) {
                ToastUtils.showLongToast(BaseApplication.getInstance(),
                    json.optString("msg"));
              } else {
                timeCount.cancel();
                timeCount.onFinish();
                ToastUtils.showLongToast(BaseApplication.getInstance(),
                    json.optString("msg"));
              }
            } catch (JSONException e) {
              timeCount.cancel();
              timeCount.onFinish();
              e.printStackTrace();
              ToastUtils.showLongToast(BaseApplication.getInstance(),
                  e.toString());
            }
          }
        }));
  }

  /**
   * Checks phone, company, user name and credit code in that order. It stops at the first failure,
   * so each tap shows at most one message.
   */
  private boolean checkInput() {
    ValidateForm validateForm = new ValidateForm();
    validateForm.add(this, etPhone,
        "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
        R.string.phone_number_err);
    if (!validateForm.validateForm()) {
      return false;
    }
    if (TextUtils.isEmpty(etCompany.getText().toString())) {
      Toast.makeText(this, "请输入企业名称", Toast.LENGTH_SHORT).show();
      return false;
    } else if (TextUtils.isEmpty(etName.getText().toString())) {
      Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
      return false;
    } else if (TextUtils.isEmpty(etCreditCode.getText().toString())) {
      Toast.makeText(this, "请输入统一社会信用代码", Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }

  /**
   * Uses the timeCount already started by onViewClicked. A failed local check stops it before any
   * request is sent.
   */
  private void checkInfo() {
    if (!checkInput()) {
      timeCount.cancel();
      timeCount.onFinish();
    } else {
      Map<String, String> params = new HashMap<>(15);
      params.put("userName", etName.getText().toString());
      params.put("name", etCompany.getText().toString());
      params.put("idNum", etCreditCode.getText().toString());
      // userType is 1 here, while the SMS code check sends 0.
      params.put("userType", "1");
      Log.e("xsm", params.toString());
      RequestBody body1 = RequestBody.create(MediaType.parse("application/json"),
          new Gson().toJson(params));
      addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdIdentityCheck(body1)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
              Log.d("xsmonError", e.toString());
              timeCount.cancel();
              timeCount.onFinish();
              Toast.makeText(QYForgetPwdACT.this, R.string.network_invailable, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object imageData) {
              Log.d("xsmonNext", new Gson().toJson(imageData));
              try {
                JSONObject json = new JSONObject(new Gson().toJson(imageData));
                if (json.optBoolean("succ")) {
                  JSONObject data = json.optJSONObject("data");
                  if (data != null) {
                    // These values are later forwarded by checkSmsCode. optString yields an empty
                    // string for a missing key.
                    guid = data.optString("id");
                    accountId = data.optString("accountId");
                    phone = data.optString("phone");
                    // SMS sending is chained here so that a code is requested only after the
                    // identity is confirmed.
                    sendSMSCode();
                  } else {
                    timeCount.cancel();
                    timeCount.onFinish();
                    ToastUtils.showLongToast(BaseApplication.getInstance(),
                        json.optString("msg"));
                  }
                } else {
                  timeCount.cancel();
                  timeCount.onFinish();
                  ToastUtils.showLongToast(BaseApplication.getInstance(),
                      json.optString("msg"));
                }
              } catch (JSONException e) {
                // A parse error is shown to the user as the exception text.
                e.printStackTrace();
                ToastUtils.showLongToast(BaseApplication.getInstance(),
                    e.toString());
              }
            }
          }));
    }
  }

  /**
   * Does not depend on the timer. It runs whenever the phone and code fields pass validation.
   */
  private void checkSmsCode() {
    ValidateForm validateForm = new ValidateForm();
    validateForm.add(this, etPhone,
        "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
        R.string.phone_number_err);
    validateForm.add(this, etSmsCode, "", R.string.input_yzm,
        R.string.input_yzm);
    if (!validateForm.validateForm()) return;
    Map<String, String> params = new HashMap<>(15);
    params.put("prefix", "FORGET_PASSWORD_");
    params.put("smsCode", etSmsCode.getText().toString());
    params.put("phone", etPhone.getText().toString());
    // Fixed userType, idType and source values are sent with the prefix used when the code was
    // requested.
    params.put("userType", "0");
    params.put("idType", "0");
    params.put("source", "szgaapp");
    RequestBody body1 = RequestBody.create(MediaType.parse("application/json"),
        new Gson().toJson(params));
    addSubscribe(ApiManage.getInstance().getMainService2().forgetPwdMsgCheck(body1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            Log.d("xsmonError", e.toString());
            ToastUtils.showLongToast(BaseApplication.getInstance(), "网络不太给力");
          }

          @Override
          public void onNext(Object imageData) {
            Log.d("xsmonNext", new Gson().toJson(imageData));
            try {
              JSONObject json = new JSONObject(new Gson().toJson(imageData));
              if (json.optBoolean("succ")) {
                Intent accountCancelApply = new Intent(QYForgetPwdACT.this,
                    ForgetPwdEndACT.class);
                // The raw response from the check is passed on as JSON text.
                accountCancelApply.putExtra("result", new Gson().toJson(imageData));
                // Concatenating with an empty string turns a field that is still null into the
                // text null rather than leaving the extra out.
                accountCancelApply.putExtra("guid", "" + guid);
                accountCancelApply.putExtra("accountId", "" + accountId);
                accountCancelApply.putExtra("phone", "" + phone);
                startActivity(accountCancelApply);
                // finish removes this screen, so pressing back on the end screen skips it.
                finish();
              } else {
                ToastUtils.showLongToast(BaseApplication.getInstance(),
                    json.optString("msg"));
              }
            } catch (
                JSONException e) {
              e.printStackTrace();
              ToastUtils.showLongToast(BaseApplication.getInstance(),
                  e.toString());
            }
          }
        }));
  }
}
