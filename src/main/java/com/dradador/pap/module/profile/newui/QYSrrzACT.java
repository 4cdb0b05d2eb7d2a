/*
 * Screen where a company verifies its legal representative. The user enters the company name, the
 * credit code, and the representative's name and document number, and picks a document type from a
 * list dialog. Either button, or a new intent reaching the running activity, calls
 * startCertification. That method checks the four text fields in order, then sends them with the
 * chosen type to legalPersonCheck. The reply is handled on the main thread; when its respData.code
 * is "0", the outcome goes into the application cache and the screen closes. The index picked in
 * the dialog is kept in selected and read only when the request is built.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 企业实人认证
 */
public class QYSrrzACT extends BaseActivity {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_credit_code)
    EditText etCreditCode;
    @BindView(R.id.et_real_name)
    EditText etName;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    /**
     * Released in onDestroy; the bound view fields must not be used after that.
     */
    private Unbinder unbinder;
    /**
     * Built on the first tap of the type label and reused on later taps, so it reopens with the
     * previous choice.
     */
    private MaterialDialog dialog;
    /**
     * Order matters: selected indexes this array, and the request sends selected + 1 as the type
     * code.
     */
    private String[] options = {"身份证", "护照", "港澳台往来内地通行证", "台湾居民往来大陆通行证"};
    /**
     * Starts at 0, the first entry, which is the type sent if the user never opens the dialog.
     */
    private int selected = 0;

    private static final int what_countdownGetValidateCode = 16;

    private static final int REGETVALIDATE_SECONDS = 60;
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qy_reg02);
        // Binding has to follow setContentView, because the annotated views are looked up in that
        // layout; the setTitle call below relies on it.
        unbinder = ButterKnife.bind(this);
        tbTitle.setTitle("实人认证");
        initView();
    }

    private void initView() {
        btnNext.setText("实人认证");
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.btn_next, R.id.btn_skip,  R.id.tv_card_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
            // The skip button falls through to the same certification call, so both buttons behave
            // alike.
            case R.id.btn_skip:
                startCertification(etIdNum.getText().toString(), etName.getText().toString());
                break;
            case R.id.tv_card_type:
                if (dialog == null) {
                    dialog = new MaterialDialog.Builder(this)
                            .title("请选择类型")
                            .positiveText("确定")
                            .negativeText("取消")
                            .items(options)
                            .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // Stores the chosen index and shows its text in the label,
                                    // e.g. which = 1 shows the second option and later sends type
                                    // 2.
                                    selected = which;
                                    tvCardType.setText(options[which]);
                                    return false;
                                }
                            })
                            .build();
                }
                dialog.show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent retries certification with whatever the fields hold now, and the same
        // validation applies.
        startCertification(etIdNum.getText().toString(), etName.getText().toString());
        super.onNewIntent(intent);
    }

    /**
     * 企业法人信息核验
     */
    private void startCertification(String idNum, String name) {
        // Fields are checked in screen order, and only the first empty one is reported. Nothing is
        // sent until all four hold text. Whitespace-only text counts as filled, since
        // TextUtils.isEmpty checks length only.
        if (TextUtils.isEmpty(etCompany.getText().toString())) {
            ToastUtils.showLongToast(BaseApplication.getInstance(), "请输入企业名称");
        } else if (TextUtils.isEmpty(etCreditCode.getText().toString())) {
            ToastUtils.showLongToast(BaseApplication.getInstance(), "请输入统一社会信用代码");
        } else if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.showLongToast(BaseApplication.getInstance(), "请输入法人真实姓名");
        } else if (TextUtils.isEmpty(etIdNum.getText().toString())) {
            ToastUtils.showLongToast(BaseApplication.getInstance(), "请输入法人证件号码");
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The company name is sent under realName and the credit code under idNum; the
            // representative's data uses the comPerson keys.
            map.put("realName", etCompany.getText().toString());
            map.put("idNum", etCreditCode.getText().toString());
            map.put("comPersonName", etName.getText().toString());
            // 1 身份证, 2 护照, 3 港澳台往来内地通行证, 4 台湾居民往来大陆通行证, as listed in options.
            map.put("comPersonType", String.valueOf(selected + 1));
            map.put("comPersonNumber", etIdNum.getText().toString());
            map.put("guid", SharePrefManager.getGuid());
            map.put("source", "zwj");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
            // The map is passed to legalPersonCheck. subscribeOn runs the call on an io thread,
            // and observeOn delivers the callbacks on the main thread, where toasts and finish()
            // can run.
            addSubscribe(ApiManage.getInstance().getMainService1().legalPersonCheck(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.e("xsm", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or conversion errors end here and show the same failure
                            // toast as a rejected check.
                            Log.e("xsm", e.toString());
                            ToastUtils.showLongToast(QYSrrzACT.this, "认证失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.e("xsm", new Gson().toJson(o));
                            try {
                                // The response object is turned into JSON text with Gson so
                                // org.json can read nested fields without a typed model.
                                JSONObject object = new JSONObject(new Gson().toJson(o));
                                // Success needs a respData object whose code is exactly the string
                                // "0". optString returns an empty string for a missing code, so a
                                // missing respData, a missing code, or a code such as "1" all go
                                // to the failure branch.
                                if (object != null && object.optJSONObject("respData") != null && object.optJSONObject("respData").optString("code") != null && object.optJSONObject("respData").optString("code").equals("0")) {
                                    ToastUtils.showLongToast(QYSrrzACT.this, "认证通过");
                                    // On success the cache gets authStatusUpdate = true, the
                                    // document number and name passed in, and result = "1"; then
                                    // the activity finishes.
                                    BaseApplication.getInstance().getCache()
                                            .put("authStatusUpdate", true);
                                    BaseApplication.getInstance().getCache().put("sfzh", idNum);
                                    BaseApplication.getInstance().getCache().put("xm", name);
                                    BaseApplication.getInstance().getCache()
                                            .put("result", "1");

                                    finish();
                                } else {
                                    ToastUtils.showLongToast(QYSrrzACT.this, "认证失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showLongToast(QYSrrzACT.this, "认证失败");
                            }

                        }
                    }));

        }
    }
}
