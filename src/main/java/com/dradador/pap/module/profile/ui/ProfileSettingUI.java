/*
 * An Android screen that shows the signed-in account's profile and lets the user edit and save the
 * real name, ID number, contact address, contact person and mobile number. onCreate inflates the
 * layout and has ButterKnife fill the annotated fields, then initView looks up the other views,
 * reads the cached account from AccountModule, shows or hides rows by user source and unit type,
 * and wires the listeners. When the mobile number is changed, the SMS-code row appears; the
 * captcha button requests a code, and a Handler then runs a one-second countdown kept in a static
 * counter. Save validates the fields in a fixed order, sends SaveProFileMsgRequest, and on success
 * copies the values into the cached account and closes. onActivityResult handles replies from the
 * bind-phone, area-selection and password screens, sending the user to login where needed.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.request.SaveProFileMsgRequest;
import com.dradador.pap.module.pubsrv.ui.CarManagerUI;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 个人中心->我的账户
 */
public class ProfileSettingUI extends Activity {

    private TextView tv_tel, registertime;//用户名，注册时间
    private EditText et_name, realname, et_mobile, et_emailaddress, et_address, et_contactpeople, txt_contactAddress;
    private EditText et_idCard;
    private TextView et_corporate, tv_bindtel, et_orgId, et_passport, et_uidTw;
    private Button btn_save;
    /**
     * 企业，0-企业，1-个人
     */
    private static final int COMPANY = 0, RERSONAL = 1;
    /**
     * Request codes for startActivityForResult, matched against requestCode in onActivityResult.
     */
    public static int JUMP_TO_BINDTELUI = 1, JUMP_TO_SELECTAREA = 2;

    private LinearLayout layout_corporate, layout_email, layout_mobile;
    private LinearLayout layout_orgId, layout_idCard, layout_passport, layout_uidTw, layout_idCardtype;
    private LinearLayout layout_realname;
    private TitleBar titleBar = null;
    private LinearLayout linear_registertime, linear_username, linear_bindtel;
    private TextView cardtype;

    private AppUser user;
    /**
     * Holds the account's ID card number when it is non-empty, otherwise stays "".
     */
    private String id_card = "";
    /**
     * 限制邮箱输入通简单的判断
     */
    private final String ISEMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    /**
     * initAddress appends to these values rather than replacing them, so they must hold their
     * intended starting text before it runs; initView also overwrites contactAddress with the full
     * account address.
     */
    private String contactAddress = "", areaAddress = "";
    /**
     * These fields are filled by ProfileSettingUI_ViewBinding when ButterKnife.bind runs in
     * onCreate; they are null until then.
     */
    @BindView(R.id.et_mobile_)
    EditText etMobile;
    @BindView(R.id.bu_captcha)
    Button buCaptcha;
    @BindView(R.id.tv_phone_modify_tip)
    TextView tvPhoneModifyTip;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.ll_sms_code)
    LinearLayout llSmsCode;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.tv_id_num)
    TextView tvIdNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_layout);
        // Must come after setContentView so the views exist, and before initView, which reads
        // tvRealName, tvIdNum and the SMS widgets.
        ButterKnife.bind(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops the countdown from touching buCaptcha after the screen
        // is gone; the static counter is then reset so the next screen starts again from 60.
        mHandler.removeCallbacksAndMessages(null);
        RegetValidate_Seconds = REGETVALIDATE_SECONDS;
        super.onDestroy();
    }

    /**
     * 通过返回的地址显示出具体门牌号与地 址
     */
    private void initAddress() {
        String address = user.getAddress();
        // Splits on "-": the first three pieces go to contactAddress and the rest go to
        // areaAddress, and each trailing "-" is cut off. From empty starting values, "A-B-C-D-E"
        // gives contactAddress "A-B-C" and areaAddress "D-E". An address with no "-" goes whole
        // into areaAddress.
        if (address.split("-").length >= 2) {
            for (int i = 0; i < address.split("-").length; i++) {
                if (i <= 2) {
                    contactAddress = contactAddress.concat(address.split("-")[i]).concat("-");
                } else {
                    areaAddress = areaAddress.concat(address.split("-")[i]).concat("-");
                }
            }
            if (contactAddress.contains("-")) {
                contactAddress = contactAddress.substring(0, contactAddress.lastIndexOf("-"));
            }
            if (areaAddress.contains("-")) {
                areaAddress = areaAddress.substring(0, areaAddress.lastIndexOf("-"));
            }
        } else {
            areaAddress = address;
        }
    }


    /**
     * 初始化UI
     */
    private void initView() {
        cardtype = (TextView) findViewById(R.id.cardtype);
        layout_idCardtype = (LinearLayout) findViewById(R.id.layout_idCardtype);

        et_uidTw = (TextView) findViewById(R.id.et_uidTw);
        et_passport = (TextView) findViewById(R.id.et_passport);

        tv_tel = (TextView) findViewById(R.id.tv_tel);

        et_orgId = (TextView) findViewById(R.id.et_orgId);
        et_corporate = (TextView) findViewById(R.id.et_corporate);

        et_name = (EditText) findViewById(R.id.et_real_name);
        registertime = (TextView) findViewById(R.id.registertime);
        realname = (EditText) findViewById(R.id.realname);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
        et_address = (EditText) findViewById(R.id.et_address);
        et_contactpeople = (EditText) findViewById(R.id.et_contactpeople);
        et_mobile = (EditText) findViewById(R.id.et_mobile_);
        et_emailaddress = (EditText) findViewById(R.id.et_emailaddress);

        tv_bindtel = (TextView) findViewById(R.id.tv_bindtel);

        linear_username = (LinearLayout) findViewById(R.id.linear_username);
        layout_realname = (LinearLayout) findViewById(R.id.layout_realname);
        layout_idCard = (LinearLayout) findViewById(R.id.layout_idCard);
        layout_passport = (LinearLayout) findViewById(R.id.layout_passport);
        layout_uidTw = (LinearLayout) findViewById(R.id.layout_uidTw);
        layout_corporate = (LinearLayout) findViewById(R.id.layout_corporate);
        layout_orgId = (LinearLayout) findViewById(R.id.layout_orgId);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);

        linear_registertime = (LinearLayout) findViewById(R.id.linear_registertime);
        linear_bindtel = (LinearLayout) findViewById(R.id.linear_bindtel);
        btn_save = (Button) findViewById(R.id.btn_save);
        linear_bindtel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileSettingUI.this, BindTelUI.class);
                startActivityForResult(intent,
                        JUMP_TO_BINDTELUI);
            }
        });

        txt_contactAddress = (EditText) findViewById(R.id.txt_contactAddress);
        layout_mobile = (LinearLayout) findViewById(R.id.layout_mobile);

        // If no account is cached, the whole setup block below is skipped and the views keep their
        // layout defaults.
        user = AccountModule.getModule().getAccount();

        Log.e("xsm", SharePrefManager.getLoginType() + "");
        if (user != null) {
            contactAddress = user.getAddress();
            if (!TextUtils.isEmpty(user.getIdCard())) {
                id_card = user.getIdCard();
            }
            txt_contactAddress.setText(contactAddress);
            // Only unit 1 (RERSONAL) gets the personal labels; any other unit value, COMPANY
            // included, gets the company labels.
            tvRealName.setText(user.getUnit() == RERSONAL ? "真实姓名：" : "企业名称：");
            tvIdNum.setText(user.getUnit() == RERSONAL ? "身份证号：" : "信用代码：");

            // Accounts with userSrc 1 hide the mobile, passport, Taiwan permit, corporate and
            // organization rows. Every other source shows the mobile row and then branches on unit
            // type.
            if (user.getUserSrc() == 1) {
                linear_username.setVisibility(View.VISIBLE);
                layout_mobile.setVisibility(View.GONE);
                layout_passport.setVisibility(View.GONE);
                layout_uidTw.setVisibility(View.GONE);
                layout_corporate.setVisibility(View.GONE);
                layout_orgId.setVisibility(View.GONE);
            } else {
                linear_username.setVisibility(View.VISIBLE);
                layout_mobile.setVisibility(View.VISIBLE);

                if (user.getUnit() == RERSONAL) {
                    layout_idCard.setVisibility(View.VISIBLE);
                    layout_passport.setVisibility(View.GONE);
                    layout_uidTw.setVisibility(View.GONE);
                    layout_corporate.setVisibility(View.GONE);
                    layout_idCardtype.setVisibility(View.GONE);
                    layout_orgId.setVisibility(View.GONE);

                    // The card type label is the first non-empty one of ID card, Taiwan permit, or
                    // else passport. The matching row is hidden again, although the lines above
                    // have already hidden it.
                    if (!TextUtils.isEmpty(user.getIdCard())) {
                        cardtype.setText("身份证");
                        layout_idCardtype.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(user.getUidTw())) {
                        cardtype.setText("台胞证");
                        layout_uidTw.setVisibility(View.GONE);
                    } else {
                        cardtype.setText("护照");
                        layout_passport.setVisibility(View.GONE);
                    }

                    et_passport.setText(user.getPassport());
                    et_uidTw.setText(user.getUidTw());
                    et_address.setText(areaAddress);
                } else if (user.getUnit() == COMPANY) {
                    layout_idCard.setVisibility(View.GONE);
                    layout_passport.setVisibility(View.GONE);
                    layout_uidTw.setVisibility(View.GONE);

                    layout_realname.setVisibility(View.GONE);
                    layout_corporate.setVisibility(View.VISIBLE);
                    layout_orgId.setVisibility(View.VISIBLE);

                    et_corporate.setText(user.getCorporate());
                    et_orgId.setText(user.getOrgId());
                    et_address.setText(areaAddress);
                }

            }

            // setText and setEditText skip null or empty values, so fields with no data keep their
            // layout text.
            setText(et_name, user.getLoginId());
            if (user.getRegTime() != null) {
                // The text shown comes from SharePrefManager, not from the account, but only when
                // the account has a non-null registration time.
                setText(registertime, SharePrefManager.getRegTime());
            }
            setText(realname, user.getRealName());
            if (!TextUtils.isEmpty(user.getIdCard())) {
                et_idCard.setText(user.getIdCard());
            }
            if (!TextUtils.isEmpty(user.getMobile())) {
                tv_tel.setText(user.getMobile());
            }
            setEditText(et_emailaddress, user.getEmail());
            setEditText(et_mobile, user.getMobile());
            setEditText(et_address, areaAddress);
            setText(txt_contactAddress, contactAddress);
            setEditText(et_contactpeople, user.getContacts());
            setText(tv_bindtel, user.getLoginId());

            // The bind-phone row appears only for userSrc 1. Its click opens BindTelUI with
            // JUMP_TO_BINDTELUI.
            if (user.getUserSrc() == 1) {
                linear_bindtel.setVisibility(View.VISIBLE);
            } else {
                linear_bindtel.setVisibility(View.GONE);
            }

            // Both the vehicle and licence entries open CarManagerUI; the screen tells them apart
            // by the "type" string extra.
            findViewById(R.id.bind_carinfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent carIntent = new Intent(ProfileSettingUI.this, CarManagerUI.class);
                    carIntent.putExtra("type", getString(R.string.car_manager));
                    startActivity(carIntent);
                }
            });

            findViewById(R.id.bind_jsz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent licenseIntent = new Intent(ProfileSettingUI.this, CarManagerUI.class);
                    licenseIntent.putExtra("type", getString(R.string.driver_license_manager));
                    startActivity(licenseIntent);
                }
            });


        }

        // This watcher is added after et_mobile has been filled, so the initial fill does not
        // trigger it.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // a changed mobile number needs an SMS code
                if (!TextUtils.equals(s.toString(), user.getMobile())) {
                    buCaptcha.setVisibility(View.VISIBLE);
                    tvPhoneModifyTip.setVisibility(View.VISIBLE);
                    llSmsCode.setVisibility(View.VISIBLE);
                } else {
                    buCaptcha.setVisibility(View.GONE);
                    llSmsCode.setVisibility(View.GONE);
                    tvPhoneModifyTip.setVisibility(View.GONE);
                }
            }
        });
        titleBar = (TitleBar) findViewById(R.id.tb_title);

        // The title bar's operation button opens ModifyPasswordUI with request code 101, and
        // onActivityResult handles the reply.
        titleBar.getMtvOper().setTextSize(15);
        titleBar.getMtvOper().setTextColor(getResources().getColor(R.color.white));
        titleBar.setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {

            @Override
            public void onOperClick() {
                Intent intent = new Intent();
                intent.setClass(ProfileSettingUI.this, ModifyPasswordUI.class);
                startActivityForResult(intent, 101);

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: real name, ID card (non-empty and passing IdcardUtil),
                // contact address, contact person, then mobile format. The first failure shows a
                // toast and returns, so no request is sent.
                AppUser newUser = new AppUser();
                if (!TextUtils.isEmpty(realname.getText().toString())) {
                    newUser.setRealName(realname.getText().toString());
                } else {
                    Toast.makeText(ProfileSettingUI.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_idCard.getText().toString())) {
                    Toast.makeText(ProfileSettingUI.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!IdcardUtil.isIdcard(et_idCard.getText().toString())) {
                        Toast.makeText(ProfileSettingUI.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    newUser.setIdCard(et_idCard.getText().toString());
                }
                if (!TextUtils.isEmpty(txt_contactAddress.getText().toString())) {
                    newUser.setAddress(txt_contactAddress.getText().toString());
                } else {
                    Toast.makeText(ProfileSettingUI.this, "联系地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(et_contactpeople.getText().toString())) {
                    newUser.setContacts(et_contactpeople.getText().toString());
                } else {
                    Toast.makeText(ProfileSettingUI.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }


                ValidateForm validateForm = new ValidateForm();
                // Accepts an optional "+86" or "86" prefix followed by 11 digits that start with 1
                // and whose second digit is 3–9. "+8613912345678" passes; "12912345678" fails
                // because its second digit is 2.
                validateForm.add(ProfileSettingUI.this, et_mobile, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
                if (validateForm.validateForm()) {
                    newUser.setMobile(et_mobile.getText().toString());
                    // The SMS code is attached whether or not the mobile changed, so it may be
                    // empty.
                    newUser.setValidateCode(etSmsCode.getText().toString());
                    SaveProFileMsgRequest request = new SaveProFileMsgRequest(ProfileSettingUI.this, newUser, new ResultHandler() {

                        @Override
                        protected void onStart() {
                            super.onStart();
                            DialogUtil.showLoadDialog(ProfileSettingUI.this, "正在修改");

                        }

                        @Override
                        protected void onSuccess(String response) {
                            super.onSuccess(response);
                            // Copies the submitted values into the cached account and persists it
                            // with saveAccountMsg, so other screens see the change without a
                            // reload. Email is neither sent nor updated here.
                            AppUser user = AccountModule.getModule().getAccount();
                            user.setRealName(realname.getText().toString());
                            user.setIdCard(et_idCard.getText().toString());
                            user.setAddress(txt_contactAddress.getText().toString());
                            user.setContacts(et_contactpeople.getText().toString());
                            user.setMobile(et_mobile.getText().toString());

                            AccountModule.getModule().saveAccountMsg(user);
                            Toast.makeText(ProfileSettingUI.this, "修改成功", Toast.LENGTH_SHORT)
                                    .show();
                            ProfileSettingUI.this.finish();

                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            // Closes the loading dialog that onStart opened.
                            DialogUtil.closeLoadDialog();
                        }

                        @Override
                        protected void onFailure(String message) {
                            super.onFailure(message);
                            Toast.makeText(ProfileSettingUI.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    request.start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bind-phone and area-selection replies need RESULT_OK. The password reply (101)
        // is checked separately, whatever resultCode is.
        if (RESULT_OK == resultCode) {// 结果
            // After the phone is rebound, the user is sent to LoginACT and this screen closes.
            if (requestCode == JUMP_TO_BINDTELUI) {
                Intent intent = new Intent(ProfileSettingUI.this, LoginACT.class);
                startActivity(intent);
                finish();
            } else if (requestCode == JUMP_TO_SELECTAREA) {
                txt_contactAddress.setText(data.getStringExtra("address"));
            }// 选址
        }

        if (requestCode == 101) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A "success" result from the password screen clears the login flag and opens
                // LoginACT. The extras bundle is read only when data is non-null.
                if (bundle.getString("result").equals("success")) {
                    finish();
                    SharePrefManager.setIsLogin(false);
                    Intent intent = new Intent(ProfileSettingUI.this, LoginACT.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 显示TextView
     *
     * @param view
     * @param text
     */
    private void setText(TextView view, String text) {
        // TextUtils.isEmpty treats null as empty, so a null or empty text leaves the view
        // unchanged.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * 显示可编辑的Edit
     *
     * @param view
     * @param text
     */
    private void setEditText(EditText view, String text) {
        // Same rule as setText: null or empty text leaves the field unchanged.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * Requests an SMS code for whatever et_mobile holds now, with fixed arguments 2 and "". The
     * outcome is delivered to getValidateHandler.
     */
    private void sendGetValidateCodeRequest() {
        GetValidateCodeRequest request = new GetValidateCodeRequest(this, et_mobile.getText().toString(),
                2, "", getValidateHandler);
        request.start();
    }

    /**
     * On failure, a message containing "已注册" also opens RegisteredDialog. Both outcomes record
     * success and call setView: failure re-enables the captcha button, while success starts the
     * countdown.
     */
    private ResultHandler getValidateHandler = new ResultHandler(true) {

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);
            if (!TextUtils.isEmpty(message) && message.contains("已注册"))
                ProfileSettingUI.this.showDialog();
            success = false;
            setView();
        }

        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);
            success = true;
            setView();
        }


        // Set just before each setView call, which reads it to choose between the re-enable and
        // countdown paths.
        boolean success = false;

        private void setView() {
            if (!success) {
                buCaptcha.setEnabled(true);
                buCaptcha.setText(getString(R.string.receive_confirm_number));
            } else {
                // Clearing pending ticks before sending the first one keeps only one countdown
                // chain running.
                mHandler.removeMessages(what_countdownGetValidateCode);
                mHandler.sendEmptyMessage(what_countdownGetValidateCode);
            }
        }

    };

    /**
     * This counter is static, so it is shared by every instance of this screen. It is reset to
     * REGETVALIDATE_SECONDS when a countdown reaches zero or the screen is destroyed.
     */
    private static int RegetValidate_Seconds = 60;
    /**
     * Starting value for the countdown and the value the counter returns to after it ends.
     */
    private static final int REGETVALIDATE_SECONDS = 60;
    /**
     * Message code for one countdown tick; any other code goes to the reset branch.
     */
    private static final int what_countdownGetValidateCode = 0x10;
    /**
     * Each tick disables the button, shows the remaining seconds, decrements the counter and
     * schedules the next tick 1000 ms later. Starting from 60, ticks show 60 down to 1. The tick
     * that shows 1 drops the counter to 0 and sends message 0, and the default branch then
     * re-enables the button and resets the counter to 60.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case what_countdownGetValidateCode: {
                    buCaptcha.setEnabled(false);
                    buCaptcha.setText(String.format("%d秒后重新获取", RegetValidate_Seconds));
                    --RegetValidate_Seconds;
                    if (RegetValidate_Seconds <= 0)
                        sendEmptyMessage(0);
                    else {
                        removeMessages(what_countdownGetValidateCode);
                        sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
                    }
                    break;
                }
                default: {
                    buCaptcha.setEnabled(true);
                    RegetValidate_Seconds = REGETVALIDATE_SECONDS;
                    buCaptcha.setText(getString(R.string.receive_confirm_number));
                    break;
                }
            }
        }
    };

    /**
     * Both IDs are bound to this method, but only the captcha button does anything; a click on the
     * tip falls through to default.
     */
    @OnClick({R.id.bu_captcha, R.id.tv_phone_modify_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bu_captcha:
                ValidateForm validateForm = new ValidateForm();
                validateForm.add(this, et_mobile, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile, R.string.phone_number_err);
                // The button is disabled and shows "正在获取..." until getValidateHandler either
                // starts the countdown or re-enables it.
                if (validateForm.validateForm()) {
                    sendGetValidateCodeRequest();
                    buCaptcha.setEnabled(false);
                    buCaptcha.setText("正在获取...");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens RegisteredDialog and passes the number currently typed as the "mobile" extra.
     */
    private void showDialog(){
        Intent intent=new Intent(this,RegisteredDialog.class);
        intent.putExtra("mobile", et_mobile.getText().toString());
        startActivity(intent);
    }

}
