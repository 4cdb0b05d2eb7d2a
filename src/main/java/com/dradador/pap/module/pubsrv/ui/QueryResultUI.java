/*
 * Shows the violation records for one vehicle. setupView wires a pull-to-refresh list to an
 * adapter over mUndoneList and then calls initData, which reads the launching Intent. With flag 0,
 * the plate and frame number are posted to the violation query endpoint. On success, the parsed
 * records replace the list contents, a usage log is posted through uploadApply, and the vehicle is
 * saved to the local car table if it is not already there. Any other flag forwards the same Intent
 * to DriveLicenseQueryUi and closes this screen, while the handler's start and finish callbacks
 * toggle the loading dialog and the empty-state view around the request.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CarManager;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.pubsrv.adapter.QueryResultAdapter;
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.module.pubsrv.bean.ViolationInfo;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class QueryResultUI extends BaseActivity {

    private PullRefreshListView mUndoneListView;
    /**
     * Backing list shared with mResultAdapterunDone; it is refilled in place with clear and addAll
     * so the adapter keeps reading the same object.
     */
    private List<ViolationInfo> mUndoneList;
    QueryResultAdapter mResultAdapterunDone;
    private List<ViolationInfo> mDoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_result_layout);
        setupView();
    }

    private void setupView() {
        TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
        tb_title.setTitle(getString(R.string.query_result));

        mUndoneListView = (PullRefreshListView) findViewById(R.id.lv_undone);
        mUndoneList = new ArrayList<>();
        mResultAdapterunDone = new QueryResultAdapter(this, mUndoneList);

        mUndoneListView.setAdapter(mResultAdapterunDone);
        // Load-more is turned off, and both pull callbacks below only reset the list's indicators
        // and stamp the refresh time without requesting new data.
        mUndoneListView.setPullLoadEnable(false);
        mUndoneListView.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                mUndoneListView.stopRefresh();
                mUndoneListView.stopLoadMore();
                mUndoneListView.updateRefreshTime();
            }

            @Override
            public void onMore() {
                mUndoneListView.stopRefresh();
                mUndoneListView.stopLoadMore();
                mUndoneListView.updateRefreshTime();
            }
        });
        initData();
    }

    private void initData() {

        Intent localIntent = getIntent();
        // flag defaults to 0 when the extra is absent, so a launch without it runs the vehicle
        // query branch.
        final int flag = localIntent.getIntExtra("flag", 0);
        if (flag == 0) {
            // Plate and frame number are upper-cased before they are sent and stored, so lowercase
            // input is queried and matched by the local duplicate check in the same form.
            final String license = localIntent.getStringExtra("license").toUpperCase();
            final String vin = localIntent.getStringExtra("vin").toUpperCase();
            final String name = localIntent.getStringExtra("name");
            final String img = localIntent.getStringExtra("img");
            // time defaults to 0 when absent and is only passed into the stored CarInfo.
            final long time = localIntent.getLongExtra("time", 0);
            RequestParams requestParams = new RequestParams();
            requestParams.put("license", license);
            requestParams.put("vin", vin);
            HttpReset
                    .post(this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/query/violation/vehicle"),
                            requestParams, new ResultHandler(false) {
                                @Override
                                protected void onSuccess(final String response) {
                                    // The list, the adapter and the database writes are run
                                    // through runOnUiThread so the list and adapter are changed on
                                    // the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The usage log is posted on every successful
                                            // response, including when the parsed result is null.
                                            uploadApply(AppInfoId.VEHICLE_VIOLATION_ID);
                                            List<ViolationInfo> result = JSON
                                                    .parseArray(response, ViolationInfo.class);//这里添加车辆数据
                                            // A null parse leaves the previously shown records
                                            // untouched but still saves the vehicle. In both
                                            // branches the car is inserted only when no row with
                                            // the same plate and frame number exists, and it is
                                            // stored under the current GUID.
                                            if (result != null) {
                                                mUndoneList.clear();
                                                mUndoneList.addAll(result);
                                                mResultAdapterunDone.notifyDataSetChanged();
                                                CarInfo info = new CarInfo(name, license, vin.toString(), img, time, 0);
                                                if (!CarManager.queryCarPlateIsExists(DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase(), info.getCarPlate(), info.getCar_Frame_Num())) {
                                                    CarManager.insertData(DBHelper.getDBHelper(BaseApplication.instance).getWritableDatabase(), info, SharePrefManager.getGuid());
                                                }
                                            } else {
                                                CarInfo info = new CarInfo(name, license, vin.toString(), img, time, 0);
                                                if (!CarManager.queryCarPlateIsExists(DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase(), info.getCarPlate(), info.getCar_Frame_Num())) {
                                                    CarManager.insertData(DBHelper.getDBHelper(BaseApplication.instance).getWritableDatabase(), info, SharePrefManager.getGuid());
                                                }
                                            }
                                        }
                                    });

                                }

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                    DialogUtil.showLoadDialog(QueryResultUI.this);
                                    // The empty view is detached while loading so the no-data text
                                    // does not show before results arrive.
                                    mUndoneListView.setEmptyView(null);
                                }

                                @Override
                                protected void onFailure(String message) {
                                    super.onFailure(message);
                                    Toast.makeText(QueryResultUI.this, "查询失败，请检查您输入信息是否有误", Toast.LENGTH_SHORT).show();
                                    ((TextView)findViewById(R.id.no_violation_data)).setText("检查您输入信息是否有误");
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    DialogUtil.closeLoadDialog();
                                    // Runs after success or failure. With zero records, for
                                    // example a response of [], the no_violation_data view is
                                    // shown in place of the list.
                                    if (mUndoneList.size() <= 0) {
                                        mUndoneListView.setEmptyView(findViewById(R.id.no_violation_data));
                                    }
                                }
                            });
        } else {
            // The incoming Intent, extras included, is reused to open the driving-licence query
            // screen, and finish removes this screen from the back stack.
            localIntent.setClass(QueryResultUI.this, DriveLicenseQueryUi.class);
            startActivity(localIntent);
            finish();
        }
    }

    // ///////////////记录上次应用使用//////////////////////////////////////////////////
    private void uploadApply(int appid) {
        // userId stays 0 for a guest or when the stored id is -1, so anonymous use is logged under
        // id 0.
        int userId = 0;
        if (SharePrefManager.isLogin() && SharePrefManager.getUserId() != -1) {
            userId = SharePrefManager.getUserId();
        }
        RequestParams requestParams = new RequestParams();
        // All values are sent as strings. osType is fixed to 2, and the device model and current
        // network type describe the client.
        requestParams.add("userId", userId + "");
        requestParams.add("appId", appid + "");
        requestParams.add("acsIp", " ");
        requestParams.add("acsEqm", Build.MODEL);
        requestParams.add("acsNet", NetUtil.getNetworkType());
        requestParams.add("osType", "2");
        // Both callbacks only defer to ResultHandler, so the outcome of the log post does not
        // change what the query screen shows.
        HttpReset.post(this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/use"), requestParams, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
            }

        });
    }
}
