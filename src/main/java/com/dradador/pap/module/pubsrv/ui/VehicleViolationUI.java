/*
 * Hosts the vehicle-violation home screen, which has two ViewPagers with page indicators: the top
 * one pages saved cars and the bottom one pages saved driver records. Every onResume starts an
 * AsyncTask that reads the current user's cars and the driver records from the local database
 * behind a modal progress dialog. onPostExecute copies the results into carList and driverList,
 * rebuilds both page lists with genFrames and notifies both adapters. The adapters hold the same
 * ArrayList objects that genFrames clears and refills. onDestroy cancels the task and dismisses
 * the dialog.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.CarManager;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.pubsrv.Frgment.CarInfoFragment;
import com.dradador.pap.module.pubsrv.Frgment.DriverInfoFragment;
import com.dradador.pap.module.pubsrv.Frgment.DriverSearchFragment;
import com.dradador.pap.module.pubsrv.Frgment.InfoSearchFragment;
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.module.pubsrv.dao.DriverInfoDAO;
import com.dradador.pap.widget.pageindicator.CirclePageIndicator;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Collection;

public class VehicleViolationUI extends FragmentActivity implements View.OnClickListener {

    private TextView tv0;
    private TextView tv90;
    private TextView tv93;
    private TextView tv97;
    private ImageView btn_more;

    /**
     * Adapter for the top pager; it reads mFrames directly.
     */
    private TabPagerAdapter tabPagerAdapterTop;

    private CirclePageIndicator mCircleInd_top;
    private CirclePageIndicator mCircleInd_bottom;



    /**
     * Top pager pages: one CarInfoFragment per usable car, followed by one InfoSearchFragment.
     */
    private ArrayList<Fragment> mFrames;
    ArrayList<CarInfo> carList;
    private ArrayList<DriverInfo> driverList;
    /**
     * Bottom pager pages: one DriverInfoFragment per usable driver record, followed by one
     * DriverSearchFragment.
     */
    private ArrayList<Fragment> mListViews;
    private TabPagerAdapter mPagerAdapter;
    private ViewPager mpager_top;
    private ViewPager mpager_bottom;
    private static final String URL = "http://violate.example/api/ad/getAdInfo/3.5";
    private SQLiteDatabase mDatabase;
    /**
     * Kept so onDestroy can cancel it; each onResume replaces it with a new task.
     */
    private AsyncTask<Void, Void, ArrayList> mLoadTask;
    /**
     * Set in onPreExecute so onDestroy can dismiss a dialog that is still showing when the
     * activity is destroyed.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_violation_layout);
        mDatabase = DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase();
        carList = new ArrayList<>();
        driverList = new ArrayList<>();
        setupView();

    }

    private void setupView() {
        TitleBar bar = (TitleBar) findViewById(R.id.tb_title);
        mpager_top = (ViewPager) findViewById(R.id.vp_top);
        mpager_bottom = (ViewPager) findViewById(R.id.vp);
        mFrames = new ArrayList<Fragment>();
        tabPagerAdapterTop = new TabPagerAdapter(getSupportFragmentManager(), mFrames);

        // Keeps up to three pages on each side of the current one alive, so swiping through a few
        // cars does not recreate their fragments.
        mpager_top.setOffscreenPageLimit(3);
        mpager_top.setAdapter(tabPagerAdapterTop);

        mListViews = new ArrayList<Fragment>();
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mListViews);

        mpager_bottom.setOffscreenPageLimit(3);
        mpager_bottom.setAdapter(mPagerAdapter);

        mCircleInd_top = (CirclePageIndicator) findViewById(R.id.indicator_top);
        mCircleInd_top.setViewPager(mpager_top);
        mCircleInd_top.setCurrentItem(0);

        mCircleInd_bottom = (CirclePageIndicator) findViewById(R.id.indicator);
        mCircleInd_bottom.setViewPager(mpager_bottom);
        mCircleInd_bottom.setCurrentItem(1);

        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
    }

    private void genFrames() {
        // Both lists are the same objects the adapters read, so they are emptied first; without
        // the clear, every resume would append duplicate pages.
        mFrames.clear();
        mListViews.clear();
        if (carList != null) {
            for (int i = 0; i < carList.size(); i++) {
                // A car gets a page only when it is non-null and has both a plate and a frame
                // number; a car with an empty frame number, for instance, is skipped.
                if (carList.get(i) != null
                        && !TextUtils.isEmpty(carList.get(i).getCarPlate())
                        && !TextUtils.isEmpty(carList.get(i).getCar_Frame_Num())) {
                    Fragment fragment = new CarInfoFragment(carList.get(i));
                    mFrames.add(fragment);
                }
            }
        }

        if (driverList != null && driverList.size() > 0) {
            for (DriverInfo info : driverList) {
                // A driver record gets a page only when it has both a licence and a profile.
                if (info != null
                        && !TextUtils.isEmpty(info.getLicense())
                        && !TextUtils.isEmpty(info.getProfile())) {
                    Fragment fragment = new DriverInfoFragment(info);
                    mListViews.add(fragment);
                }
            }
        }
        // The search pages are appended after the data pages, so each pager has at least one page:
        // with no saved cars or drivers, each shows only its search page.
        Fragment driverSearchFragment = new DriverSearchFragment();
        Fragment infoSearchFragment = new InfoSearchFragment();

        mListViews.add(driverSearchFragment);
        mFrames.add(infoSearchFragment);
    }

    /**
     * Pager adapter over a list supplied by the caller. It keeps the reference rather than a copy,
     * so edits to that list appear after notifyDataSetChanged.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fm;

        private ArrayList<Fragment> mFrames;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> frames) {
            super(fm);
            mFrames = frames;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return mFrames.get(position);
        }

        @Override
        public int getCount() {
            return mFrames.size();
        }

        // Always recreate pages so that notifyDataSetChanged refreshes them
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

    @Override
    public void onClick(View v) {
        // Each case opens a separate screen; btn_more, registered in setupView, opens MoreUI.
        switch (v.getId()) {
            case R.id.linear_motor_info_query:
                Intent intent = new Intent(VehicleViolationUI.this, MotorQueryUI.class);
                startActivity(intent);
                break;
            case R.id.btn_more:
                Intent intent2 = new Intent(VehicleViolationUI.this, MoreUI.class);
                startActivity(intent2);
                break;
            case R.id.linear_license_query:
                Intent intent1 = new Intent(VehicleViolationUI.this, LicenseQueryUI.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadTask != null) {
            // cancel(false) lets a running doInBackground finish, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the pagers are not rebuilt after
            // destruction.
            mLoadTask.cancel(false);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置自动调用页面时长统计功能
        StatService.onPageStart(this, "违法查询");
        // Reloading on every resume picks up cars stored meanwhile, such as the one QueryResultUI
        // inserts after a successful query.
        loadCarList();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 设置自动调用页面时长统计功能
        StatService.onPageEnd(this, "违法查询");
    }

    private void loadCarList() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        mLoadTask = new AsyncTask<Void, Void, ArrayList>() {

            ProgressDialog dialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(VehicleViolationUI.this);
                mLoadingDialog = dialog;
                dialog.setMessage(getString(R.string.loading_title));
                // The dialog cannot be dismissed by the user, so the screen stays blocked until
                // the database read returns.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected ArrayList<CarInfo> doInBackground(Void... params) {
                SQLiteDatabase dataBase = DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase();
                // Cars are filtered by the stored GUID, the same key QueryResultUI passes when it
                // inserts a car.
                ArrayList<CarInfo> mlist = CarManager.getList(dataBase, SharePrefManager.getGuid());
                ArrayList<DriverInfo> dList = DriverInfoDAO.getInstance(VehicleViolationUI.this).getNewDriverInfos();
                // Both lists return in one raw ArrayList: index 0 holds the cars and index 1 the
                // drivers, and onPostExecute casts them back by position.
                ArrayList result = new ArrayList(2);
                result.add(mlist);
                result.add(dList);
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList mlist) {
                super.onPostExecute(mlist);
                // If the result does not have exactly two entries, the previous lists are kept,
                // and genFrames still rebuilds the pages from them.
                if (mlist != null && mlist.size() == 2) {
                    carList.clear();
                    // A null entry leaves the matching list empty after its clear.
                    if (mlist.get(0) != null) {
                        carList.addAll((Collection<? extends CarInfo>) mlist.get(0));
                    }
                    driverList.clear();
                    if (mlist.get(1) != null) {
                        driverList.addAll((Collection<? extends DriverInfo>) mlist.get(1));
                    }

                }
                genFrames();
                tabPagerAdapterTop.notifyDataSetChanged();
                mPagerAdapter.notifyDataSetChanged();
                dialog.hide();
                dialog.dismiss();
            }
        }.execute();
    }
}
