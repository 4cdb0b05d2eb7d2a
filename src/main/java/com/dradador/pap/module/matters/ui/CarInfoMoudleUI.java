/*
 * Shows the stored car records in a list and returns the record the adapter reports as selected to
 * the calling screen. On creation, the list is bound to an empty ArrayList that the adapter holds.
 * A background task then fills that same list from the DAO and refreshes the adapter. A long press
 * reveals the delete control of the pressed row, and delBtn plus isEdit remember that one open
 * control so the next long press or the back key can hide it first. The done button returns the
 * selection under the key "carinfo" with RESULT_OK, or RESULT_CANCELED with an empty intent when
 * nothing is selected.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.matters.adapter.CarInfoAdapter;
import com.dradador.pap.module.matters.bean.CarInfo;
import com.dradador.pap.module.matters.dao.CarInfoDao;

import java.util.ArrayList;

/**
 * 关于车辆信息的界面
 *
 */
public class CarInfoMoudleUI extends Activity {

    private Button bu_done;
    private CarInfoDao carInfoDao;
    private ArrayList<CarInfo> carInfos;
    private CarInfoAdapter carInfoAdapter;
    private ListView mlistView;
    /**
     * Holds the delete control of the row that was long-pressed last, so it can be hidden again;
     * null while no control is shown.
     */
    private View delBtn;          //删除图标
    /**
     * Set together with delBtn and cleared together with it, so isEdit true means delBtn points at
     * a visible control.
     */
    private boolean isEdit;       //是否正在编辑删除


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_info_moulde);
        setupView();
    }

    /**
     * 初始化控件
     */
    private void setupView() {

        bu_done = (Button) findViewById(R.id.bu_done);
        carInfoDao = CarInfoDao.getInstance(this);
        carInfos = new ArrayList<CarInfo>();
        // The adapter keeps this list, so loadData can fill it later and only needs a refresh to
        // show the rows.
        carInfoAdapter = new CarInfoAdapter(this, carInfos);
        mlistView = (ListView) findViewById(R.id.listView);
        mlistView.setAdapter(carInfoAdapter);
        mlistView.setSelector(R.drawable.item_selector);
        loadData();
        mlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the control opened by an earlier long press, so at most one row shows its
                // delete control at a time.
                if (delBtn != null && isEdit == true) {
                    delBtn.setVisibility(View.GONE);
                    isEdit = false;
                    delBtn = null;
                }
                // The control is looked up inside the pressed row view, not in the activity
                // layout.
                delBtn = view.findViewById(R.id.btn_del);
                delBtn.setVisibility(View.VISIBLE);
                isEdit = true;
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        //完成按钮
        bu_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null result means no row was chosen and leads to the cancelled branch.
                CarInfo carInfo = carInfoAdapter.getSelectCarInfo();
                Intent intent = new Intent();
                if (carInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("carinfo", carInfo);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }
        });
    }

    /**
     * 从数据库中查找数据
     */
    @SuppressWarnings("unchecked")
    private void loadData() {
        // The AsyncTask parameter type is never used, hence the unchecked suppression. The DAO
        // query runs off the main thread; its rows are appended on the main thread into the list
        // the adapter already holds.
        new AsyncTask<ArrayList<CarInfo>, Void, ArrayList<CarInfo>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showLoadDialog(CarInfoMoudleUI.this);
            }

            @Override
            protected void onPostExecute(ArrayList<CarInfo> result) {
                super.onPostExecute(result);
                DialogUtil.closeLoadDialog();
                // Rows are appended into the list the adapter already holds, so no new adapter is
                // needed.
                carInfos.addAll(result);
                // An empty query result adds nothing, so the refresh is skipped and the list stays
                // empty.
                if (carInfos.size() > 0) {
                    carInfoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected ArrayList<CarInfo> doInBackground(ArrayList<CarInfo>... params) {
                // The DAO result is copied into a new list here, and the adapter's own list is
                // only changed later on the main thread.
                return new ArrayList<CarInfo>(carInfoDao.queryAllItems());
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // While a delete control is shown, the first back press only hides it and a second one
        // leaves the screen.
        if (!isEdit) {
            super.onBackPressed();
        } else {
            if (delBtn != null) {
                delBtn.setVisibility(View.GONE);
                isEdit = false;
                delBtn = null;
            }
        }
    }
}
