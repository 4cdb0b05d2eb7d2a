/*
 * Runs an identity-verification form: the user enters a real name and an ID number, and the
 * username is filled in from the launching intent. Tapping the button checks that both inputs are
 * non-empty, then checks the ID number format, and only then sends the request. The request goes
 * to the grSmrz service on the io scheduler, and the reply is handled on the main thread. The
 * screen closes only when the reply has succ true and a message containing the success phrase; any
 * other outcome leaves it open.
 */
package com.dradador.pap.module.profile.newui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GRSmrzACT extends BaseActivity {

    private MaterialDialog dialog;

    private Unbinder unbinder;
    @BindView(R.id.tb_title)
    TitleBar tbTitle;

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    private static final int REGETVALIDATE_SECONDS = 60;
    private static final int what_countdownGetValidateCode = 0X10;

    /**
     * Static, so this value is shared by every instance of the activity and outlives any single
     * one.
     */
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

    private String[] options = { "身份证", "护照", "港澳台往来内地通行证", "台湾居民往来大陆通行证" };
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_smrz);
        // Binding has to follow setContentView so the annotated views exist; the Unbinder kept
        // here is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        tbTitle.setTitle("实名认证");
        // The username comes from the "username" intent extra, so whatever launches this screen
        // must supply it.
        etName.setText(getIntent().getStringExtra("username"));
        initView();
    }


    private void initView(){
        btnNext.setText("实名认证");
        etIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // upper-case a trailing check digit "x"
                if (s.toString().endsWith("x")) {
                    // setText fires afterTextChanged again, but the text now ends in "X", so the
                    // check fails and there is no loop; for example "12345x" becomes "12345X" in
                    // one extra pass.
                    etIdNum.setText(s.toString().toUpperCase());
                    // setText moves the cursor to the start, so it is put back at the end, after
                    // the last character.
                    etIdNum.setSelection(s.toString().length());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the base teardown so no bound field outlives the layout.
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({ R.id.btn_next })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                startCertification();
                break;
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty and IdcardUtil accepts it. On either
     * failure it focuses the ID field and shows a toast: the input prompt for empty text, the
     * error string for a bad format.
     */
    private boolean checkIdCard() {
        String idCard = etIdNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            etIdNum.requestFocus();
            UiUtil.toast(this, getString(R.string.input_idcard_num));
            return false;
        }
        else {
            if (IdcardUtil.isIdcard(etIdNum.getText().toString())) {
                return true;
            } else {
                Toast.makeText(GRSmrzACT.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
                etIdNum.requestFocus();
                return  false;
            }
        }
    }

    /**
     * 开始实名认证
     */
    private void startCertification() {

        ValidateForm form = new ValidateForm();
        form.add(this, etIdNum, "", R.string.input_idcard_num, R.string.input_idcard_num);
        form.add(this, etRealName, "", R.string.input_true_name, R.string.input_true_name);
        // The form checks the ID first and then the real name, in the order they were added, so
        // empty input is caught here before the stricter format check runs.
        if (!form.validateForm()) return ;
        if (!checkIdCard()) return ;
        // The map carries the real name, ID number, prefilled username, the guid stored in
        // preferences and a fixed source tag; this map is the request that is sent.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("name",etRealName.getText().toString());
        paramsMap.put("idcard",etIdNum.getText().toString());
        paramsMap.put("username",etName.getText().toString());
        paramsMap.put("guid", SharePrefManager.getGuid());
        paramsMap.put("source", "zwj");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(paramsMap));
        // The subscription is passed to addSubscribe, and work is split so the call runs on the io
        // scheduler while the toasts and finish run on the main thread.
        addSubscribe(ApiManage.getInstance().getMainService1().grSmrz(
                paramsMap).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xsm", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("xsm", e.toString());
                        // Shows the raw exception text to the user and keeps the screen open.
                        ToastUtils.showLongToast(BaseApplication.getInstance(),e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.e("xsm", new Gson().toJson(o));
                        JSONObject object = null;
                        try {
                            // The reply arrives as a plain Object, so it is turned into JSON text
                            // with Gson and read by key.
                            object = new JSONObject(new Gson().toJson(o));
                            // optBoolean gives false when "succ" is missing, and in that case
                            // nothing is shown at all.
                            if (object.optBoolean("succ")) {
                                // Success also needs a non-empty "msg" containing the success
                                // phrase; a reply with succ true but any other message gets the
                                // generic failure toast.
                                if (!TextUtils.isEmpty(object.optString("msg")) && object.optString("msg").contains("认证成功")) {
                                    ToastUtils.showLongToast(GRSmrzACT.this,object.optString("msg"));
                                    finish();
                                } else {
                                    ToastUtils.showLongToast(GRSmrzACT.this,"认证失败");
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
