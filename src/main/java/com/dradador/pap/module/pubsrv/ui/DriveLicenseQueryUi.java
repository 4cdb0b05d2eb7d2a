/*
 * Posts the licence and profile numbers from the starting intent to the licence query endpoint and
 * shows the details that come back. A loading dialog opens when the request starts and closes when
 * it finishes. On success the info block is filled and made visible; on failure the message goes
 * to tvMessage instead.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 驾驶证查询结果：按 extra "drivingLicense"（驾驶证号）和 "fn"（档案编号）查询，
 * 显示姓名、准驾车型、累积记分和有效期
 */
public class DriveLicenseQueryUi extends BaseActivity {

    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubsrv_drive_license_query);
        ((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(R.string.query_result));
        tvMessage = getTextView(R.id.tv_message);

        // The licence is upper-cased before it is sent and shown, while fn is sent as received;
        // the extra must be present, because toUpperCase is called on it directly.
        final String license = getIntent().getStringExtra("drivingLicense").toUpperCase();
        final String fn = getIntent().getStringExtra("fn");
        RequestParams params = new RequestParams();
        params.put("drivingLicense", license);
        params.put("fn", fn);
        HttpReset.post(this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/query/violation/license"),
                params, new ResultHandler() {
                    @Override
                    protected void onStart() {
                        DialogUtil.showLoadDialog(DriveLicenseQueryUi.this);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // Reads name, carType, score and validDate from the response object; a
                        // missing key gives null for that field.
                        JSONObject json = JSON.parseObject(response);
                        // id 0 is passed because this result is only displayed here and never
                        // saved.
                        show(new DriverInfo(license, fn, json.getString("name"), json.getString("carType"),
                                json.getString("score"), json.getString("validDate"), 0));
                    }

                    @Override
                    protected void onFailure(String message) {
                        tvMessage.setText(message);
                        tvMessage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onFinish() {
                        DialogUtil.closeLoadDialog();
                    }
                });
    }

    /**
     * Fills the five text views from info and only then reveals layout_info, so the block appears
     * only after a successful response.
     */
    private void show(DriverInfo info) {
        getTextView(R.id.tv_license).setText(info.getLicense());
        getTextView(R.id.tv_name).setText(info.getName());
        getTextView(R.id.tv_car_type).setText(info.getCarType());
        getTextView(R.id.tv_score).setText(info.getScore());
        getTextView(R.id.tv_valid_date).setText(info.getValidDate());
        findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
    }
}
