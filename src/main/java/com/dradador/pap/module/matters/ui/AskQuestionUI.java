/*
 * Lets the user type a question and submit it to the server. A text watcher keeps a counter of
 * characters left out of 1000 up to date as the user types. The title bar's action button checks
 * that the trimmed text is not empty, then posts it as JSON with the user's guid. While the post
 * runs a loading dialog is shown. On success it shows a toast, records the use with uploadApply,
 * and closes the screen; on failure it only shows a toast.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.widget.titlebar.TitleBar;

public class AskQuestionUI extends Activity implements
        TitleBar.OnClickOperButtonListener {

    private TitleBar mtb;
    private EditText mSugg;
    /**
     * The character budget shown to the user; last_count is this minus the current text length.
     */
    private final int max_count = 1000;
    private int last_count = max_count;
    private TextView mMaxChar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_question_layout);
        setupViews();
    }

    private void setupViews() {
        mtb = (TitleBar) findViewById(R.id.tb_title);
        mSugg = (EditText) findViewById(R.id.et_feedback);
        mMaxChar = (TextView) findViewById(R.id.max_text_size);
        mMaxChar.setText(String.format(getString(R.string.input_text_last),
                last_count, max_count));

        mSugg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the length of the whole field rather than the changed range, so pasting or
                // deleting many characters still gives the right count; for example, 30 characters
                // show 970 left.
                int have_input_count = mSugg.getText().toString().length();
                last_count = max_count - have_input_count;
                mMaxChar.setText(String.format(
                        getString(R.string.input_text_last), last_count,
                        max_count));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mtb.setOnOperButtonClickListener(this);
    }

    @Override
    public void onOperClick() {
        String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/matters/ask/question");

        // 校验数据
        if (mSugg.getText().toString().trim().length() <= 0) {
            Toast.makeText(AskQuestionUI.this, "请输入您的问题", Toast.LENGTH_SHORT)
                    .show();
        } else {
            JSONObject param = new JSONObject();
            param.put("msgtext",mSugg.getText().toString().trim());
            // The question is tied to the user through the guid kept in SharePrefManager.
            param.put("uid",SharePrefManager.getGuid());
            HttpReset.post(AskQuestionUI.this, url, param.toJSONString(),
                    new ResultHandler() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            DialogUtil.showLoadDialog(AskQuestionUI.this);
                        }

                        // 成功
                        @Override
                        protected void onSuccess(String result) {
                            Toast.makeText(AskQuestionUI.this, "提交成功",
                                    Toast.LENGTH_SHORT).show();
                            // The use is logged only after a successful submit, under the CONSULT
                            // app id.
                            uploadApply(AppInfoId.CONSULT);
                            finish();
                        }

                        // 失败
                        @Override
                        protected void onFailure(String failure) {
                            super.onFailure(failure);
                            Toast.makeText(AskQuestionUI.this, "提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // 结束
                        @Override
                        protected void onFinish() {
                            // Closes the loading dialog opened in onStart, whether the post
                            // succeeded or failed.
                            DialogUtil.closeLoadDialog();
                        }
                    });
        }
    }

    /**
     * 上传用户使用的事项
     *
     * @param appid
     */
    private void uploadApply(int appid) {
        int userId = 0;
        if (SharePrefManager.isLogin() && SharePrefManager.getUserId() != -1) {
            userId = SharePrefManager.getUserId();
        }

        RequestParams params = new RequestParams();
        params.add("userId", userId + "");// 用户id
        params.add("appId", appid + "");// app id
        // The IP field is sent as a single space rather than a real address.
        params.add("acsIp", " ");// 用户ip
        params.add("acsEqm", Build.MODEL);// 用户设备号
        params.add("acsNet", NetUtil.getNetworkType());// 上网方式
        params.add("osType", "2");// 0 web 1 ios 2 android

        HttpReset.post(AskQuestionUI.this, UrlUtil.http(Config.HOST, Config.PORT,
                "econsole/api/log/use"), params, new ResultHandler() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            protected void onFailure(String failure) {
                super.onFailure(failure);
            }
        });
    }
}
