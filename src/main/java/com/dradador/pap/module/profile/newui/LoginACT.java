/*
 * Runs the login screen. A tab sets the login type to "gr" or "qy". Inside it the user logs in
 * either by phone (image captcha, SMS code, then a form post) or by account (password plus image
 * captcha, handed to AccountModule). Both paths end in notifyLoginState: code 0 sets RESULT_OK and
 * finishes, and other codes lead to a password change, the GRSmrzACT screen or an account merge.
 * The random field holds the key of the newest captcha image and goes with the typed captcha in
 * each follow-up request. A successful login, direct or after a merge, writes the same group of
 * SharePrefManager entries before notifyLoginState(0, "").
 */
package com.dradador.pap.module.profile.newui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.ImageUtil;
import com.dradador.pap.common.utils.LogUtils;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.base.request.GetTokenRequest;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.Config;
import com.dradador.pap.module.matters.dao.AsyncDao;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.domain.LoginBean;
import com.dradador.pap.module.profile.domain.MergeLoginPwdBean;
import com.dradador.pap.module.profile.ui.ModifyPasswordUI;
import com.dradador.pap.module.profile.ui.RegisterAgrementUI;
import com.dradador.pap.widget.SelectDialog;
import com.dradador.pap.widget.SelectTipDialog;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * onResume adds this activity to AccountModule as a listener and onPause removes it. Outcomes
 * arrive through notifyLoginState, and account data through LoginCallBack.
 */
public class LoginACT extends BaseActivity implements AccountModule.AccountListener, AccountModule.LoginListener {

    /**
     * currentType only ever gets USER_MOBILE in this class and passes it unchanged to
     * AccountModule.login. USER_WEB is declared alongside it.
     */
    public static final int USER_MOBILE = 1;
    public static final int USER_WEB = 2;
    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.v_bg_top)
    View vBgTop;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.iv_captcha)
    ImageView ivCaptcha;
    @BindView(R.id.et_sms)
    EditText etSms;
    @BindView(R.id.btn_get_sms)
    Button btnGetSms;
    @BindView(R.id.ll_sms)
    LinearLayout llSms;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.cb_auto_login)
    AppCompatCheckBox cbAutoLogin;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_reg)
    TextView tvReg;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_captcha_pwd)
    ImageView ivCaptchaPwd;
    @BindView(R.id.et_captcha_pwd)
    EditText etCaptchaPwd;
    @BindView(R.id.ll_captcha)
    LinearLayout llCaptcha;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    @BindView(R.id.cl_account)
    ConstraintLayout clAccount;
    @BindView(R.id.cl_phone)
    ConstraintLayout clPhone;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.cl_title)
    ConstraintLayout clTitle;
    private Unbinder unbinder;

    /**
     * Assigned once in setupViews and forwarded as the user type when an account login starts.
     */
    private int currentType;
    /**
     * Replaced in onCreate by the "mobile" extra, which may be null. TextUtils.isEmpty treats null
     * and "" alike, so only a real value prefills the phone field.
     */
    private String mobile = "";

    /**
     * Only onNewIntent changes this, from the "loadJszInfo" extra. notifyLoginState reads it on
     * code 0.
     */
    private Boolean loadJszInfo = false;

    private String className;

    /**
     * Holds the guid picked in SelectDialog. It is stored before the confirmation dialog opens,
     * because the merge methods read it from here as their "guid" parameter.
     */
    private String mSelectGuid;//选择的账号id，确定后使用

    /**
     * "gr" for a tab whose label contains 个人 and "qy" for any other tab. It picks the registration
     * and forgot-password screens and whether GRSmrzACT opens. Each successful login saves it.
     */
    private String loginType = "gr";
    /**
     * Either "phone" or "account". Tab selection and the two toggle labels set it. It is saved
     * when login is pressed and chooses between phoneLogin and AccountModule.login.
     */
    private String loginMode = "phone";

    private AsyncDao asyncDao;

    /**
     * Built in setupViews and started only after the server confirms an SMS was sent. onDestroy
     * cancels it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Reads access_token and expires_in from the token response and stores both with the current
     * time in milliseconds. onCreate's age check compares against that time. If either key is
     * missing, a JSONException is caught here and the same failure toast as a network failure
     * appears.
     */
    private ResultHandler tokenHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);

            try {
                JSONObject obj = new JSONObject(response);
                // getString and getLong throw rather than return defaults, so a partial body
                // stores nothing at all.
                String token = obj.getString("access_token");
                long expire = obj.getLong("expires_in");

                SharePrefManager.setToken(token);
                SharePrefManager.setTokenTime(System.currentTimeMillis());
                SharePrefManager.setTokenExpire(expire);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginACT.this, "Token获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
        }

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);
            Toast.makeText(LoginACT.this, "Token获取失败", Toast.LENGTH_SHORT).show();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupViews and the prefill below so the field can be filled from it.
        mobile = getIntent().getStringExtra("mobile");
        asyncDao = AsyncDao.getInstance(this);
        setContentView(R.layout.act_login);
        // Binding must come after setContentView because ButterKnife finds the views in the
        // inflated layout. Every @BindView field is null until this call.
        unbinder = ButterKnife.bind(this);
        setupViews();
        if (!TextUtils.isEmpty(mobile)) {
            etPhone.setText(mobile);
        }

        //超过8小时重新获取Token
        if (System.currentTimeMillis() - SharePrefManager.getTonekTime() > 1000 * 60 * 60 * 8) {
            // 1000 * 60 * 60 * 8 = 28,800,000 ms, so a token saved more than eight hours ago
            // triggers a request in the check above.
            getToken();
        }

        // A token request is also made on every creation, whatever the age check found.
        getToken();
        // Loads the captcha for the phone form, which is shown first. This also creates the first
        // random key.
        setEtImgCode("1");
    }

    /**
     * Sends the request with the application context. tokenHandler receives the response.
     */
    private void getToken() {
        GetTokenRequest request = new GetTokenRequest(BaseApplication.getInstance(), tokenHandler);
        request.start();
    }

    @Override
    protected void onResume() {
        // Registered only between onResume and onPause, so login callbacks reach this activity
        // while it is in the foreground.
        AccountModule.getModule().addListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AccountModule.getModule().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unbinding the views and cancelling the timer together stops a pending onTick from
        // writing to btnGetSms after teardown.
        unbinder.unbind();
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras instead of those
        // from the first launch.
        this.setIntent(intent);
        loadJszInfo = intent.getBooleanExtra("loadJszInfo", false);
    }

    /**
     * Sets the initial state: user type, an optional className from the intent, the auto-login
     * prefill, the tab listener and the SMS countdown timer.
     */
    private void setupViews() {

        currentType = USER_MOBILE;
        Intent intent = getIntent();
        if (intent.getStringExtra("className") != null) {
            className = intent.getStringExtra("className");
        }
        tbTitle.setTitle("登录");


        // With auto-login on, the saved account and password go back into the account form.
        cbAutoLogin.setChecked(SharePrefManager.isAutoLogin());
        if (SharePrefManager.isAutoLogin()) {
            etAccount.setText(SharePrefManager.getAccount());
            etPwd.setText(SharePrefManager.getAccountPwd());
        }

        // Every toggle writes the new state straight to SharePrefManager, so the next launch's
        // prefill follows the last checkbox state.
        cbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    SharePrefManager.setAutoLogin(true);
                } else {
                    SharePrefManager.setAutoLogin(false);
                }

            }
        });

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matching is by label text, so a label that no longer contains 个人 would make
                // every tab select "qy".
                loginType = tab.getText().toString().contains("个人") ? "gr" : "qy";
                Log.e("xsm", "loginType " + loginType);
                if (tab.getText().toString().contains("个人")) {
                    // The 个人 tab resets to phone mode, shows the switcher and phone form, and
                    // colours the phone label as the active one.
                    clTitle.setVisibility(View.VISIBLE);
                    loginMode = "phone";
                    clTitle.setBackground(getResources().getDrawable(R.drawable.bg_sjhdl));
                    tvPhone.setTextColor(getResources().getColor(R.color.login_blue));
                    tvAccount.setTextColor(getResources().getColor(R.color.login_normal));
                    clPhone.setVisibility(View.VISIBLE);
                    clAccount.setVisibility(View.GONE);
                } else {
                    // Other tabs hide the phone/account switcher, show only the account form and
                    // load its captcha image.
                    clTitle.setVisibility(View.GONE);
                    loginMode = "account";
                    clPhone.setVisibility(View.GONE);
                    clAccount.setVisibility(View.VISIBLE);
                    setEtImgCode("2");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //设置发送验证码倒计时
        mCountDownTimer = new CountDownTimer(120000, 1000) {
            // The timer runs 120,000 ms with 1,000 ms ticks. Integer division shows whole seconds,
            // so 45,600 ms left reads "45s". The button stays unclickable until onFinish restores
            // it and its label.
            public void onTick(long millisUntilFinished) {
                btnGetSms.setClickable(false);
                btnGetSms.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                btnGetSms.setClickable(true);
                btnGetSms.setText("发送验证码");
            }
        };
    }

    /**
     * Handles outcomes from both login paths. Code 2 opens ModifyPasswordUI with the typed account
     * and clears the password field. Code 3 opens GRSmrzACT only when loginType contains "gr".
     * Code 4 treats msg as LoginBean JSON and starts the merge selection. Other codes only set the
     * result.
     */
    @Override
    public void notifyLoginState(int code, final String msg) {
        LogUtils.e("收到状态更新:" + code);
        LogUtils.e("收到状态更新:" + msg);

        // The result is set for every code, and only 0 gives RESULT_OK, so a caller waiting for a
        // result sees success only after a finished login.
        setResult(code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        if (code == 0) {
            // All three branches for code 0 call finish, so the result above is delivered
            // whichever one runs.
            if (loadJszInfo) {
                finish();
            } else if (asyncDao.isSynced()) {
                finish();
            } else {
                finish();
            }
        } else if (code == 2) {
            //修改密码
            startActivity(new Intent(this, ModifyPasswordUI.class).putExtra("accountId", etAccount.getText().toString()));
            etPwd.setText("");
        } else if (code == 3) {
            //实名认证
            if (loginType.contains("gr")) {
                startActivity(new Intent(this, GRSmrzACT.class).putExtra("username", etAccount.getText().toString()));
            }
        } else if (code == 4) {
            //合并
            LogUtils.e("回复有多个账号, 需要合并:" + msg);
            // msg holds the candidate accounts, shown in SelectDialog so the user can pick the one
            // to keep.
            LoginBean loginBean = gson.fromJson(msg, LoginBean.class);
            SelectDialog.show(mContext, loginBean, new SelectDialog.ConfirmClickListener() {
                @Override
                public void onConfirm(String selectGuid) {
                    // With no selection, a toast appears and the selection dialog stays open. A
                    // chosen guid is stored before the confirmation dialog appears.
                    if (TextUtils.isEmpty(selectGuid)) {
                        UiUtil.toast(LoginACT.this, "请先选择要使用的账号");
                    } else {
                        mSelectGuid = selectGuid;
                        new MaterialDialog.Builder(mContext)
                                .title("确定选择此账号吗?剩余账号将会合并到您选择的账号，合并后剩余账号将无法登录，请谨慎操作")
                                .titleGravity(GravityEnum.CENTER)
                                .cancelable(true)
                                .positiveText("确定")
                                .buttonsGravity(GravityEnum.CENTER)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Both dialogs close before mergeLoginPwdApp starts and
                                        // shows its own loading dialog.
                                        SelectDialog.close();
                                        mergeLoginPwdApp();
                                    }
                                })
                                .negativeText("取消")
                                .negativeColorRes(R.color.black)
                                .show();
                    }
                }
            }, new SelectDialog.CancleClickListener() {
                @Override
                public void onCancle() {
                    SelectDialog.close();
                }
            });


        }
    }

    /**
     * Captcha key from the most recent setEtImgCode call. Both captcha images share this field, so
     * loading either replaces the key that checkCaptcha, getMsgCode, phoneLogin and account login
     * send with the typed captcha.
     */
    private String random;

    /**
     * 获取图形验证码
     */
    private void setEtImgCode(String type) {
        // Makes a new UUID key, requests the matching image and displays it. Type "1" fills the
        // phone-form image and "2" the account-form image; any other value fetches but shows
        // nothing. The work runs on the io scheduler, and onNext runs on the main thread.
        random = UUID.randomUUID().toString();
        addSubscribe(ApiManage.getInstance().getMainService2().getImgCode(random)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   LogUtils.e(e.toString());
                               }

                               @Override
                               public void onNext(Object imageData) {
                                   LogUtils.e(new Gson().toJson(imageData));
                                   try {
                                       // The untyped response is re-serialized with Gson so
                                       // org.json can read it. optBoolean gives false when "succ"
                                       // is missing, which leads to the message toast. The image
                                       // arrives as base64 text in "data".
                                       JSONObject object = new JSONObject(new Gson().toJson(imageData));
                                       if (object.optBoolean("succ")) {
                                           if (TextUtils.equals(type, "1")) {
                                               ivCaptcha.setImageBitmap(ImageUtil.base64ToBitmap(object.getString("data")));
                                           } else if (TextUtils.equals(type, "2")) {
                                               ivCaptchaPwd.setImageBitmap(ImageUtil.base64ToBitmap(object.getString("data")));
                                           }
                                       } else {
                                           ToastUtils.showShortToast(LoginACT.this, object.getString("msg"));
                                       }
                                   } catch (JSONException e) {
                                       // A missing "data" or "msg" key ends here and is only
                                       // logged, leaving the old image in place.
                                       e.printStackTrace();
                                   }

                               }
                           }
                ));
    }

    /**
     * 验证验证码
     */
    private void checkCaptcha() {
        // Checks the typed captcha against the current random key. Only when "succ" is true does
        // it go on to request the SMS code; otherwise it shows the server message. Network errors
        // are only logged.
        addSubscribe(ApiManage.getInstance().getMainService2().checkCode(random, etCaptcha.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   LogUtils.e(e.toString());
                               }

                               @Override
                               public void onNext(Object imageData) {
                                   LogUtils.e(new Gson().toJson(imageData));
                                   try {
                                       JSONObject object = new JSONObject(new Gson().toJson(imageData));
                                       if (object.optBoolean("succ")) {
                                           getMsgCode();
                                       } else {
                                           ToastUtils.showShortToast(LoginACT.this, object.getString("msg"));
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }

                               }
                           }
                ));
    }

    /**
     * 获取短信验证码
     */
    private void getMsgCode() {

        // The SMS request carries the phone, captcha key and captcha text, plus a fixed tempId of
        // "109".
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("phoneNumber", etPhone.getText().toString().trim());
        paramsMap.put("verCodeKey", random);
        paramsMap.put("verCode", etCaptcha.getText().toString().trim());
        paramsMap.put("tempId", "109");


        LogUtils.e(gson.toJson(paramsMap));
        // This endpoint gets a JSON body, unlike the login posts below, which send form
        // parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(paramsMap));

        addSubscribe(ApiManage.getInstance().getMainService2().sendLoginSMSCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.d("xsmonError", e.toString());
                                   // Any transport error shows one fixed toast. The countdown does
                                   // not start, so the button stays clickable.
                                   toast("短信验证码发送失败");
                               }

                               @Override
                               public void onNext(Object response) {
                                   LogUtils.e(gson.toJson(response));
                                   // fastjson reads the Gson-serialized response. Only a true
                                   // "succ" starts the 120-second countdown; otherwise the
                                   // server's msg is shown.
                                   com.alibaba.fastjson.JSONObject object = JSON.parseObject(gson.toJson(response));
                                   if (object.getBoolean("succ")) {
                                       mCountDownTimer.start();
                                   } else {
                                       toast(object.getString("msg"));
                                   }
                               }
                           }
                ));
    }

    /**
     * 手机号登录
     */
    private void phoneLogin() {
        // Lengths are checked on the raw text: the phone must be exactly 11 characters, the
        // captcha exactly 4 and the SMS code at least 1. The first check that fails shows its
        // toast and ends the login.
        if (etPhone.getText().length() != 11) {
            toast("请输入正确的手机号");
            return;
        }
        if (etCaptcha.getText().length() != 4) {
            toast("请输入正确的图形验证码");
            return;
        }

        if (etSms.getText().length() <= 0) {
            toast("请输入正确的短信验证码");
            return;
        }

        // Sent as form parameters: phone, captcha key, captcha text and SMS code.
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("phoneNumber", etPhone.getText().toString().trim());
        paramsMap.put("vercodeGuid", random);
        paramsMap.put("verificationCode", etCaptcha.getText().toString().trim());
        paramsMap.put("code", etSms.getText().toString().trim());

        LogUtils.e(gson.toJson(paramsMap));
        RequestBody.create(MediaType.parse("application/json"), gson.toJson(paramsMap));
        // The query carries the token last saved by tokenHandler and the device code from
        // CommonUtil.getImei.
        String url = Config.HOST1 + "szgawx/api/account/phone-login-app?source=szgaapp&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext, "");

        OkHttpUtils.post().url(url).params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e(e.getMessage());
                UiUtil.toast(mContext, "登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("手机号登录回复:" + response);
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
                if (object.getBoolean("succ")) {
                    LogUtils.e("login成功");
                    try {
                        // The user from "data" has its password blanked. Because this path has no
                        // password, the phone is saved as the account with an empty password.
                        AppUser appUser = JSON.parseObject(object.getString("data"), AppUser.class);
                        appUser.setPassword("");
                        SharePrefManager.setAccount(etPhone.getText().toString().trim());
                        SharePrefManager.setAccountPwd("");
                        SharePrefManager.setLoginType(loginType);
                        SharePrefManager.setAppUser(appUser);
                        SharePrefManager.setIsLogin(true);
                        SharePrefManager.setGuid(appUser.getGuid());

                        // A registration time that is null or not after the epoch (getTime() ≤ 0)
                        // is saved as an empty string. Any other value is saved in yyyy-MM-dd
                        // form.
                        if (appUser.getRegTime() != null && appUser.getRegTime().getTime() > 0) {
                            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                            String strTime = ft.format(appUser.getRegTime());
                            SharePrefManager.setRegTime(strTime);
                        } else {
                            SharePrefManager.setRegTime("");
                        }

                        AccountModule.getModule().saveAccountMsg(appUser);

                        // lsLogining on the shared module is cleared before notifying.
                        // notifyLoginState(0, "") then sets RESULT_OK and finishes.
                        AccountModule.getModule().lsLogining = false;
                        LoginACT.this.notifyLoginState(0, "");
                        UiUtil.toast(mContext, "登录成功");
                    } catch (Exception e) {
                        // Parsing or storage errors after a success response end here with the
                        // failure toast. Entries saved before the error stay saved.
                        LogUtils.e(e.toString());
                        UiUtil.toast(mContext, "登录失败");
                    }
                } else {
                    try {
                        // Codes are matched by substring in this order. A missing statusCode gives
                        // null, contains throws, and the catch below only prints the stack trace,
                        // so no message is shown.
                        if (object.getString("statusCode").contains("211002")) {
                            LogUtils.e("211002 抱歉，您超过最大的登录次数，次日凌晨后解封");
                            ToastUtils.showShortToast(mContext, "抱歉，您超过最大的登录次数，次日凌晨后解封");
                        } else if (object.getString("statusCode").contains("211003")) {
                            LogUtils.e("211003 验证码错误");
                            ToastUtils.showShortToast(mContext, "验证码错误");
                        } else if (object.getString("statusCode").contains("21501")) {
                            // The log labels this case as more than one real-name account.
                            // SelectTipDialog asks for an ID card number and passes it to
                            // checkIdCard.
                            LogUtils.e("21501 存在实名认证用户,但不唯一");

                            /**
                             * 存在多个实名认证账号 需要输入证件号进行账号确定
                             */
                            SelectTipDialog.show(mContext, new SelectTipDialog.ConfirmClickListener() {
                                @Override
                                public void onConfirm(String idCard) {
                                    checkIdCard(idCard);
                                }
                            }, new SelectTipDialog.CancleClickListener() {
                                @Override
                                public void onCancle() {
                                    SelectTipDialog.close();
                                }
                            });

                        } else if (object.getString("statusCode").contains("21500")) {
                            // Shows a toast. For "gr" it also opens GRSmrzACT with the trimmed
                            // phone as username; for "qy" the toast is all.
                            LogUtils.e("21500 未实名认证");
                            ToastUtils.showShortToast(mContext, "未实名认证");
                            if (loginType.contains("gr")) {
                                startActivity(new Intent(LoginACT.this, GRSmrzACT.class).putExtra("username", etPhone.getText().toString().trim()));
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 查询账号
     */
    private void checkIdCard(String idCard) {
        // Looks up accounts for the given ID card and the current phone with a GET request,
        // showing a loading dialog meanwhile. A non-empty list opens SelectDialog, and a confirmed
        // guid leads to mergePhoneLoginPApp. An empty list only closes the dialogs.
        DialogUtil.showLoadDialog(mContext, "查询中，请稍后");
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("card", idCard);
        paramsMap.put("phone", etPhone.getText().toString().trim());

        LogUtils.e(gson.toJson(paramsMap));
        RequestBody.create(MediaType.parse("application/json"), gson.toJson(paramsMap));

        // Card and phone travel in the query string. The map built above is only logged.
        String url = Config.HOST2 + "apis/member/v1.szyth/card?" + "card=" + idCard + "&phone=" + etPhone.getText().toString().trim();

        LogUtils.e("请求地址:" + url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.closeLoadDialog();
                ToastUtils.showShortToast(mContext, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("请求回复:" + response);
                // Any SelectDialog still open is closed before a new one may be shown.
                SelectDialog.close();
                DialogUtil.closeLoadDialog();
                try {
                    LoginBean loginBean = gson.fromJson(response, LoginBean.class);
                    // A null data list throws here and is caught, leaving only the stack trace.
                    if (loginBean.getData().size() > 0) {
                        SelectDialog.show(mContext, loginBean, new SelectDialog.ConfirmClickListener() {
                            @Override
                            public void onConfirm(String selectGuid) {
                                // Same selection rule as the code-4 branch, but confirming leads
                                // to the phone-login merge.
                                if (TextUtils.isEmpty(selectGuid)) {
                                    UiUtil.toast(LoginACT.this, "请先选择要使用的账号");
                                } else {
                                    mSelectGuid = selectGuid;
                                    new MaterialDialog.Builder(mContext)
                                            .title("确定选择此账号吗?剩余账号将会合并到您选择的账号，合并后剩余账号将无法登录，请谨慎操作")
                                            .titleGravity(GravityEnum.CENTER)
                                            .cancelable(true)
                                            .positiveText("确定")
                                            .buttonsGravity(GravityEnum.CENTER)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    SelectDialog.close();
                                                    mergePhoneLoginPApp();
                                                }
                                            })
                                            .negativeText("取消")
                                            .negativeColorRes(R.color.black)
                                            .show();
                                }
                            }
                        }, new SelectDialog.CancleClickListener() {
                            @Override
                            public void onCancle() {
                                SelectDialog.close();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Dispatches every clickable control. The two captcha images refresh themselves on tap. The
     * account toggle loads the account-form captcha, since onCreate only loads the phone-form
     * image.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.tv_reg, R.id.tv_phone, R.id.tv_account, R.id.iv_captcha, R.id.btn_get_sms, R.id.iv_captcha_pwd, R.id.tv_forget, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_reg:
                //注册
                if (loginType.contains("gr")) {
                    // The registration screen gets the same "gr"/"qy" choice as loginType, passed
                    // as an extra.
                    startActivity(new Intent(this, RegisterAgrementUI.class).putExtra("loginType", "gr"));
                } else {
                    startActivity(new Intent(this, RegisterAgrementUI.class).putExtra("loginType", "qy"));
                }
                break;
            case R.id.tv_phone:
                //手机号登录
                loginMode = "phone";
                clTitle.setBackground(getResources().getDrawable(R.drawable.bg_sjhdl));
                tvPhone.setTextColor(getResources().getColor(R.color.login_blue));
                tvAccount.setTextColor(getResources().getColor(R.color.login_normal));
                clPhone.setVisibility(View.VISIBLE);
                clAccount.setVisibility(View.GONE);
                break;
            case R.id.tv_account:
                //账号登录
                loginMode = "account";
                clTitle.setBackground(getResources().getDrawable(R.drawable.bg_zhmmdl));
                tvPhone.setTextColor(getResources().getColor(R.color.login_normal));
                tvAccount.setTextColor(getResources().getColor(R.color.login_blue));
                clPhone.setVisibility(View.GONE);
                clAccount.setVisibility(View.VISIBLE);
                setEtImgCode("2");
                break;
            case R.id.iv_captcha:
                //刷新验证码
                setEtImgCode("1");
                break;
            case R.id.iv_captcha_pwd:
                //刷新验证码
                setEtImgCode("2");
                break;
            case R.id.btn_get_sms:
                //获取短信验证码
                if (etPhone.getText().length() != 11) {
                    toast("请输入正确的手机号");
                    return;
                }
                if (etCaptcha.getText().length() != 4) {
                    toast("请输入正确的图形验证码");
                    return;
                }
                // Runs after the same phone and captcha length checks as phoneLogin. It requests
                // the SMS code directly, with the typed captcha and the current key.
                getMsgCode();
                break;
            case R.id.tv_forget:
                //忘记密码
                if (loginType.contains("gr")) {
                    startActivity(new Intent(this, GRForgetPwdACT.class));
                } else {
                    startActivity(new Intent(this, QYForgetPwdACT.class));
                }
                break;
            // loginMode is saved before either path starts. Account mode marks the login as
            // user-started on AccountModule and passes the account, password, current captcha key
            // and text, user type and loginType. The result comes back through notifyLoginState.
            case R.id.btn_login:
                //登陆
                SharePrefManager.setLoginMode(loginMode);
                if (loginMode.equals("phone")) {
                    phoneLogin();
                } else {
                    AccountModule.getModule().setLoginFromUser(true);
                    AccountModule.getModule().login(this, etAccount.getText().toString(), etPwd.getText().toString(), random, etCaptchaPwd.getText().toString(), currentType, loginType);
                }
                break;
        }
    }


    //合并登录-账号密码
    private void mergeLoginPwdApp() {
        // Runs after an account-password login returns code 4 and a guid is confirmed. A transport
        // error only closes the loading dialog and logs, so the user stays on this screen.
        DialogUtil.showLoadDialog(mContext, "提交中，请稍后");
        Map<String, String> paramsMap = new HashMap<>();
        // Only the selected guid is posted. The token and device code ride in the query as in
        // phoneLogin.
        paramsMap.put("guid", mSelectGuid);

        LogUtils.e(gson.toJson(paramsMap));
        String url = Config.HOST1 + "szgawx/api/account/merge-login-pwd-app?source=szgaapp&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext, "");


        OkHttpUtils.post().url(url).params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.closeLoadDialog();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                DialogUtil.closeLoadDialog();
                LogUtils.e("合并登录-账号密码 请求回复:" + response);
                MergeLoginPwdBean mergeLoginPwdBean = JSON.parseObject(response, MergeLoginPwdBean.class);

                try {
                    // The response data goes from MergeLoginPwdBean through Gson and back through
                    // fastjson to become an AppUser.
                    AppUser appUser = JSON.parseObject(gson.toJson(mergeLoginPwdBean.getData()), AppUser.class);
                    // Unlike the phone paths, this one keeps the typed password on the user and in
                    // SharePrefManager, which the auto-login prefill in setupViews reads.
                    appUser.setPassword(etPwd.getText().toString().trim());
                    SharePrefManager.setAccount(etAccount.getText().toString().trim());
                    SharePrefManager.setAccountPwd(etPwd.getText().toString().trim());
                    SharePrefManager.setLoginType(loginType);
                    SharePrefManager.setAppUser(appUser);
                    SharePrefManager.setIsLogin(true);
                    SharePrefManager.setGuid(appUser.getGuid());
                    if (appUser.getRegTime() != null && appUser.getRegTime().getTime() > 0) {
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        String strTime = ft.format(appUser.getRegTime());
                        SharePrefManager.setRegTime(strTime);
                    } else {
                        SharePrefManager.setRegTime("");
                    }
                    AccountModule.getModule().saveAccountMsg(appUser);
                    AccountModule.getModule().lsLogining = false;
                    LoginACT.this.notifyLoginState(0, "");
                    UiUtil.toast(mContext, "登录成功");
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });

    }

    //合并登录-手机号
    private void mergePhoneLoginPApp() {
        // The phone-login counterpart, started from the checkIdCard selection. It posts
        // mSelectGuid with the trimmed phone, and errors only close the dialog and log.
        DialogUtil.showLoadDialog(mContext, "提交中，请稍后");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("guid", mSelectGuid);
        paramsMap.put("phone", etPhone.getText().toString().trim());

        LogUtils.e(gson.toJson(paramsMap));
        String url = Config.HOST1 + "szgawx/api/account/mergePhoneLogin-app?source=szgaapp&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(mContext, "");


        OkHttpUtils.post().url(url).params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.closeLoadDialog();
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                DialogUtil.closeLoadDialog();
                LogUtils.e("手机号登录的合并 请求回复:" + response);
                MergeLoginPwdBean mergeLoginPwdBean = JSON.parseObject(response, MergeLoginPwdBean.class);

                try {
                    AppUser appUser = JSON.parseObject(gson.toJson(mergeLoginPwdBean.getData()), AppUser.class);
                    appUser.setPassword("");
                    // As in phoneLogin, the phone is saved as the account with an empty password,
                    // followed by the same session fields and notifyLoginState(0, "").
                    SharePrefManager.setAccount(etPhone.getText().toString().trim());
                    SharePrefManager.setAccountPwd("");
                    SharePrefManager.setLoginType(loginType);
                    SharePrefManager.setAppUser(appUser);
                    SharePrefManager.setIsLogin(true);
                    SharePrefManager.setGuid(appUser.getGuid());
                    if (appUser.getRegTime() != null && appUser.getRegTime().getTime() > 0) {
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        String strTime = ft.format(appUser.getRegTime());
                        SharePrefManager.setRegTime(strTime);
                    } else {
                        SharePrefManager.setRegTime("");
                    }
                    AccountModule.getModule().saveAccountMsg(appUser);
                    AccountModule.getModule().lsLogining = false;
                    LoginACT.this.notifyLoginState(0, "");
                    UiUtil.toast(mContext, "登录成功");
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });

    }

    /**
     * Receives account data as AppUser JSON and reads its ID card and mobile into a parameter map.
     * The map is logged as JSON.
     */
    @Override
    public void LoginCallBack(String data) {
        LogUtils.e("回复有多个账号, 需要合并:" + data);
        AppUser appUser = gson.fromJson(data, AppUser.class);
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("card", appUser.getIdCard());
        paramsMap.put("phone", appUser.getMobile());

        LogUtils.e(gson.toJson(paramsMap));
        RequestBody.create(MediaType.parse("application/json"), gson.toJson(paramsMap));
    }
}
