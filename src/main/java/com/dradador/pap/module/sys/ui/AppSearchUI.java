/*
 * Activity that searches an app catalogue by keyword and shows the results in a three-column grid.
 * A search, started from the keyboard's search action or by tapping the search view, sends the
 * text to a portal endpoint. It then turns each returned AppInfo into a DownloadItem in the list
 * the grid adapter shares. onCreate starts location updates and registers for account events, and
 * onDestroy undoes both. The title bar's back button closes the screen.
 */
package com.dradador.pap.module.sys.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.LocationUtil;
import com.dradador.pap.common.utils.SoftKeyboardUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.module.appmarket.entity.AppInfo;
import com.dradador.pap.module.home.adapter.MiddleIconAdapter;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchUI extends Activity implements TitleBar.OnClickBackButtonListener, AccountModule.AccountListener {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.v_search)
    View vSearch;
    @BindView(R.id.lt)
    LinearLayout lt;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    private MiddleIconAdapter rvRightAdapter;
    /**
     * The adapter is handed this same list instance, so results are shown by refilling it in place
     * and notifying the adapter, never by replacing it.
     */
    private List<DownloadItem> downloadItems = new ArrayList<>();
    private LocationUtil locationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationUtil = new LocationUtil();
        locationUtil.startLocation();

        Log.i("1234", SharePrefManager.getWeiZhi());
        setContentView(R.layout.layout_app_search);
        // Must run after setContentView and before any bound view such as tbTitle or rvRight is
        // touched.
        ButterKnife.bind(this);
        // Paired with removeListener in onDestroy so this activity is not kept registered after it
        // closes.
        AccountModule.getModule().addListener(this);
        tbTitle.setTitle("搜索应用");

        rvRight.setLayoutManager(new GridLayoutManager(this, 3));
        rvRight.setNestedScrollingEnabled(true);
        rvRightAdapter = new MiddleIconAdapter(this, downloadItems, R.layout.home_top_icon);
        rvRight.setAdapter(rvRightAdapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /* 隐藏软键盘 */
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        Toast.makeText(AppSearchUI.this, "请输入关键词", Toast.LENGTH_SHORT).show();
                    } else {
                        loadPluginList(etSearch.getText().toString());
                        SoftKeyboardUtil.hideSoftKeyboard(AppSearchUI.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        AccountModule.getModule().removeListener(this);
        locationUtil.stopLocation();
        super.onDestroy();
    }

    @Override
    public void notifyLoginState(int state, String errMsg) {
        // Only state 0 is handled: it builds a JSON object with an isLogin flag and, when logged
        // in, the account serialised by fastjson, or an empty string when not.
        if (state == 0) {

            JSONObject authData = new JSONObject();
            try {
                boolean loggedin = SharePrefManager.isLogin();
                if (loggedin) {
                    authData.put("isLogin", true);
                    AppUser account = AccountModule.getModule().getAccount();
                    String accountJson = JSON.toJSONString(account);
                    authData.put("account", accountJson);
                } else {
                    authData.put("isLogin", false);
                    authData.put("account", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick() {
        finish();
    }

    /**
     * Three views are bound to this handler, but only v_search triggers an action; clicks on the
     * title bar or the search row do nothing here.
     */
    @OnClick({R.id.tb_title, R.id.v_search, R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.v_search:
                // Unlike the keyboard path, this sends the text even when empty and does not hide
                // the keyboard.
                loadPluginList(etSearch.getText().toString());
                break;
        }
    }

    private void loadPluginList(String title) {
        // The keyword is URL-encoded with Uri.encode so spaces and non-ASCII text survive in the
        // query; cate is fixed at 0 and pcc is left empty.
        HttpReset.get(this, "https://portal.example/portal/app/wx/getAppPlugins?cate=0&pcc=&title=" + Uri.encode(title), new ResultHandler() {
            @Override
            protected void onSuccess(String data) {
                // Clearing first makes each search replace the previous results instead of
                // appending to them.
                downloadItems.clear();
                List<AppInfo> dlist = JSON.parseArray(data, AppInfo.class);
                // An empty result shows a toast but still falls through to notifyDataSetChanged,
                // so the grid is emptied.
                if (dlist.size() == 0) {
                    Toast.makeText(AppSearchUI.this, "未找到相关应用", Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < dlist.size(); i++) {
                    AppInfo appInfo = dlist.get(i);
                    DownloadItem ditem = new DownloadItem(appInfo.getUrl(), appInfo.getTitle());
                    ditem.setId(appInfo.getId());
                    ditem.setAppSize(appInfo.getAppSize());
                    ditem.iconUrl = appInfo.getIcon();
                    ditem.accessLevel = appInfo.getAccessLevel();
                    // Keeps the position from the response, e.g. the third app returned gets
                    // orderIndex 2.
                    ditem.orderIndex = i;
                    ditem.desc = appInfo.getDesc();
                    ditem.cate = appInfo.getCate();
                    ditem.ish5 = appInfo.getIsh5();
                    // The start page is stored both as url and, below, as the start class.
                    ditem.url = appInfo.getStartPage();
                    ditem.pcc = appInfo.getPcc();
                    ditem.setStartClass(appInfo.getStartPage());
                    // Every search result is marked as a third-party app and as already added.
                    ditem.setThirdApp(true);
                    ditem.added = true;
                    downloadItems.add(ditem);
                }
                rvRightAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }


}
