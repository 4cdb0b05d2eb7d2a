/*
 * Lists the logged-in user's saved cars or licences, chooses which from the "type" extra in
 * onCreate, and refills that list from storage on each resume. Only the adapter for the chosen
 * mode is built. carMode decides which list and adapter onResume touches, so the other adapter
 * stays null and is never used. The title bar's add button opens the matching bind screen.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.CarManager;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.pubsrv.adapter.CarAdapter;
import com.dradador.pap.module.pubsrv.adapter.JszAdapter;
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.module.pubsrv.dao.DriverInfoDAO;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * 车辆管理 / 驾驶证管理：extra "type" 为 R.string.car_manager 或 R.string.driver_license_manager 的文字。
 * 列出当前用户保存的车辆或驾驶证，标题栏“添加”打开绑定界面（MotorQueryUI / LicenseQueryUI，save=true）
 */
public class CarManagerUI extends BaseActivity implements TitleBar.OnClickOperButtonListener {

    private boolean carMode;
    private final ArrayList<CarInfo> cars = new ArrayList<>();
    private final ArrayList<DriverInfo> drivers = new ArrayList<>();
    private CarAdapter carAdapter;
    private JszAdapter jszAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubsrv_car_manager);
        String type = getIntent().getStringExtra("type");
        // Any type other than the licence-manager text, including a missing extra, selects car
        // mode.
        carMode = !getString(R.string.driver_license_manager).equals(type);

        TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
        tb_title.setTitle(carMode ? getString(R.string.car_manager) : getString(R.string.driver_license_manager));
        tb_title.setOperButtonTitle(getString(R.string.pubsrv_add));
        tb_title.setOnOperButtonClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        // tv_empty shows in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        if (carMode) {
            carAdapter = new CarAdapter(this, cars);
            listView.setAdapter(carAdapter);
        } else {
            jszAdapter = new JszAdapter(this, drivers);
            listView.setAdapter(jszAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a car or licence bound on the next screen shows on return.
        if (carMode) {
            // clear and addAll keep the same list object the adapter holds, so
            // notifyDataSetChanged is enough; assigning a new list would leave the adapter showing
            // the old one.
            cars.clear();
            cars.addAll(CarManager.getList(DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase(),
                    SharePrefManager.getGuid()));
            carAdapter.notifyDataSetChanged();
        } else {
            drivers.clear();
            // Licences come newest first, while cars keep whatever order CarManager.getList
            // returns.
            drivers.addAll(DriverInfoDAO.getInstance(this).getNewDriverInfos());
            jszAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOperClick() {
        Intent intent = new Intent(this, carMode ? MotorQueryUI.class : LicenseQueryUI.class);
        intent.putExtra("save", true);
        startActivity(intent);
    }
}
