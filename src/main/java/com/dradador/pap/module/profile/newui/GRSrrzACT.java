/*
 * Runs a face-based verification flow. The user enters a real name and an ID number, and the
 * button checks them before starting ActivityStart for a result. When this activity is brought
 * back to the front, onNewIntent sends the entered values, a face image read from the application
 * cache, the stored guid and the stored mobile to the faceCompare service. A respData.code of "0"
 * writes the verified identity into the shared application cache and closes the screen. Other
 * screens can read those cache entries.
 */
package com.dradador.pap.module.profile.newui;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.base.testrecordvedio.ActivityStart;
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

public class GRSrrzACT extends BaseActivity {

    private Unbinder unbinder;
    @BindView(R.id.tb_title)
    TitleBar tbTitle;

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.et_real_name)
    EditText etName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    private static final int REGETVALIDATE_SECONDS = 60;
    /**
     * Static, so this value is shared by every instance of the activity.
     */
    private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the annotated fields.
        setContentView(R.layout.act_srrz);
        unbinder = ButterKnife.bind(this);
        tbTitle.setTitle("实人认证");
        initView();
    }

    private void initView() {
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
                    // Re-entering the watcher after setText is harmless, because the text now ends
                    // in "X" and the check fails; for example "12345x" becomes "12345X".
                    etIdNum.setText(s.toString().toUpperCase());
                    // The cursor is moved back to the end after setText.
                    etIdNum.setSelection(s.toString().length());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only for non-empty trimmed text that IdcardUtil accepts; each failure focuses
     * the ID field and shows its own toast.
     */
    private boolean checkIdCard() {
        String idCard = etIdNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            etIdNum.requestFocus();
            UiUtil.toast(this, getString(R.string.input_idcard_num));
            return false;
        } else {
            if (IdcardUtil.isIdcard(etIdNum.getText().toString())) {
                return true;
            } else {
                Toast.makeText(GRSrrzACT.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
                etIdNum.requestFocus();
                return false;
            }
        }
    }

    @OnClick({R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The name is checked before the ID, so with both fields empty only the name
                // prompt appears.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(GRSrrzACT.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkIdCard()) return;
                // The capture screen starts only after both checks pass, so the later request
                // always uses values that were checked at this moment.
                startActivityForResult(new Intent(GRSrrzACT.this, ActivityStart.class), 10086);
                break;
        }
    }

    // called when the face capture flow brings this activity back to front
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("xsm", "onNewIntent");
        // Reads the fields as they are when the intent arrives, so edits made after the capture
        // started are what get sent; the request starts before the base handler runs.
        startCertification(etIdNum.getText().toString(), etName.getText().toString());
        super.onNewIntent(intent);
    }

    private void startCertification(final String idNum, final String name) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("xm", name);
        paramsMap.put("sfzh", idNum);
        // The face image is read from the application cache by key and cast to String; if nothing
        // is stored, the map holds null for it.
        paramsMap.put("faceImage", (String) BaseApplication.getInstance().getCache().get("faceImage"));
        paramsMap.put("guid", SharePrefManager.getGuid());
        paramsMap.put("ip", "");
        // guid and mobile both come from stored preferences, not from this form.
        paramsMap.put("mobile", SharePrefManager.getMobile());
        paramsMap.put("source", "zwj");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(paramsMap));
        // The call runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and finish in them touch the UI safely.
        addSubscribe(ApiManage.getInstance().getMainService1().faceCompare(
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
                        // Failures are logged and reported; the screen stays open so the user can retry.
                        Log.e("xsm", e.toString());
                        Toast.makeText(GRSrrzACT.this, "认证失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.e("xsm", new Gson().toJson(o));
                        JSONObject object = null;
                        try {
                            object = new JSONObject(new Gson().toJson(o));
                            // Success means respData.code equals "0". Any other code, or no
                            // respData, leaves the screen open with a failure message.
                            if (object != null && object.optJSONObject("respData") != null &&
                                    object.optJSONObject("respData").optString("code") != null &&
                                    object.optJSONObject("respData").optString("code").equals("0")) {
                                ToastUtils.showLongToast(GRSrrzACT.this, "认证通过");
                                // These cache writes record the verified ID number and name for
                                // other screens, along with an update flag and a result value
                                // stored as the string "2".
                                BaseApplication.getInstance().getCache().put("authStatusUpdate", true);
                                BaseApplication.getInstance().getCache().put("sfzh", idNum);
                                BaseApplication.getInstance().getCache().put("xm", name);
                                BaseApplication.getInstance().getCache().put("result", 2+"");
                                // finish follows the cache writes, so anything that reads the
                                // cache when this screen closes already sees the new values.
                                finish();
                            } else {
                                ToastUtils.showLongToast(GRSrrzACT.this, "认证失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error is reported with the same failure toast as a non-"0"
                            // code, and the screen stays open.
                            ToastUtils.showLongToast(GRSrrzACT.this, "认证失败");
                        }
                    }
                }));
    }

}
