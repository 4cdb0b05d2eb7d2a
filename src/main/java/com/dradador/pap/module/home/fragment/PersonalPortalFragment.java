/*
 * Builds a home-screen fragment that combines a news banner, a rolling announcement strip, a
 * draggable grid of added third-party apps, a two-pane category browser and a row of fixed service
 * shortcuts. onCreateView inflates the layout once and caches it, setupView wires the views, and
 * the banner shows cached news before it fetches fresh news from the server. The grid is rebuilt
 * from the added-app list on each resume and kept in step with uninstall and update callbacks, and
 * drag reorders are written back to the download module. Many taps log a usage event before
 * opening an activity or a web view, and an access token is requested whenever the stored one is
 * empty.
 */
package com.dradador.pap.module.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.permission.PermissionModule;
import com.dradador.pap.common.utils.AppManager;
import com.dradador.pap.common.utils.BaseTools;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.common.utils.DensityUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.download.DownloadModule;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.appmarket.dao.GridItemDao;
import com.dradador.pap.module.appmarket.entity.AppInfo;
import com.dradador.pap.module.apps.bean.GridItem;
import com.dradador.pap.module.base.request.GetTokenRequest;
import com.dradador.pap.module.express.module.ScanLoginActivity;
import com.dradador.pap.module.home.adapter.HomeGridAdapter;
import com.dradador.pap.module.home.adapter.MiddleIconAdapter;
import com.dradador.pap.module.home.adapter.PoliceTypeAdapter;
import com.dradador.pap.module.home.adapter.TopIconAdapter;
import com.dradador.pap.module.home.bean.IconBean;
import com.dradador.pap.module.home.bean.PoliceTypeBean;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;
import com.dradador.pap.module.home.ui.AppManagerUIListFragment;
import com.dradador.pap.module.jpush.dao.PushMessageDao;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;
import com.dradador.pap.module.jpush.service.PushMessageManager;
import com.dradador.pap.module.jpush.service.PushMessageSubscriber;
import com.dradador.pap.module.jpush.ui.PushMessageUi;
import com.dradador.pap.module.map.ui.MapSearchUi;
import com.dradador.pap.module.map.ui.TrafficBroadCastUi;
import com.dradador.pap.module.news.adapter.PicNewPageAdapter;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.module.news.ui.NewsFragmentUI;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.pubsrv.ui.VehicleViolationUI;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;
import com.dradador.pap.module.sys.ui.AppSearchUI;
import com.dradador.pap.module.sys.ui.ScreenUtil;
import com.dradador.pap.module.sys.ui.WebViewUI;
import com.dradador.pap.widget.NewsRollingView;
import com.dradador.pap.widget.OceanDragGridView;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.pageindicator.CirclePageIndicator;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPortalFragment extends Fragment implements View.OnClickListener, AppManager.AppStatusListener, PushMessageSubscriber {

    private static final int APP_MANAGER_UI = 11;

    /**
     * Request code passed to the scanner activity; onActivityResult only acts on results that
     * carry this code.
     */
    private static int REQUEST_SCAN_QR = 10088;

    /**
     * Static listener that points at the fragment once its view is first built; onDestroy clears
     * it only while it still points at this instance, so a newer fragment that took it over is
     * left alone.
     */
    public static AppManager.AppStatusListener statusListener;


    private RelativeLayout layout;
    private OceanDragGridView<GridItem> grid;
    private HomeGridAdapter gridAdapter;
    private ArrayList<GridItem> gridItems;
    private Dialog downDialog;
    /**
     * Root view inflated on the first onCreateView and reused afterwards, so setupView,
     * loadMessage and the subscription run once per fragment instance even when the view is
     * recreated.
     */
    private View mCacheView;
    private View view_loading;
    private ViewPager mPicPager;
    private ArrayList<NewsBean> mPicNewsDataSource;
    private DisplayImageOptions displayImageOptions;
    private PicNewPageAdapter mPicViewDataAdapter;
    private CirclePageIndicator mCircleInd_top;
    private View layout_road;
    private View layout_news;
    private View layout_weibo;
    private View layout_search;
    private View layout_weixin;
    private View layout_weizhang;
    private View ivMsgNoti;
    private View img_update_noti;
    private ProgressBar progressBar;
    private TextView txt_progress;
    private CacheDao cacheDao;
    /**
     * The trailing add-more tile; appUnInstalled finds it by identity to know where the padding
     * tiles start.
     */
    private GridItem add_more;
    private NewsRollingView newsRollingView;
    /**
     * Holds the dialog from showMessageDialog so a later call, or its confirm button, can dismiss
     * it; null when none is shown.
     */
    private Dialog alertDialog = null;
    private NestedScrollView scrollView;
    /**
     * Category code read from the arguments; refreashThirdApps keeps only apps whose cate equals
     * it, and a value of 0 leaves the grid with just the add-more tile and padding.
     */
    private int cate;
    @BindView(R.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    @BindView(R.id.rv_top)
    RecyclerView rvTop;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.v_scan)
    View vScan;

    /**
     * Endpoint of the banner news and also the key its response is cached under, so loadLocalNews
     * and loadNewsTop must use the same string.
     */
    final String url = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/news/top/3");
    Unbinder unbinder;
    /**
     * Entries of the left pane, one per title; the left adapter's click handler moves the selected
     * flag between them.
     */
    private List<PoliceTypeBean> policeTypeBeanList;
    private PoliceTypeAdapter policeTypeAdapter;
    /**
     * Maps a pcc code to the apps in it; codes 3 to 14 line up with positions 0 to 11 of lvTitles,
     * so left-list position p reads key p + 3.
     */
    private HashMap<Integer, List<DownloadItem>> middleList;
    private MiddleIconAdapter rvRightAdapter;
    private List<IconBean> topList;
    // 警种分类
    private List<String> lvTitles = Arrays.asList("交警",
            "出入境",
            "治安",
            "人管",
            "监管",
            "禁毒",
            "法制",
            "水警",
            "消防",
            "内保",
            "网警",
            "巡特警");

    /**
     * Refreshes the badges and the grid each time the fragment returns to the foreground; the
     * badge views exist by then because onCreateView runs first.
     */
    @Override
    public void onResume() {

        // Badges follow stored flags that onClick clears before leaving, so returning from the
        // message or app manager screen hides them.
        if (SharePrefManager.isMsgNotiShow()) {
            ivMsgNoti.setVisibility(View.VISIBLE);
        } else {
            ivMsgNoti.setVisibility(View.GONE);
        }

        if (SharePrefManager.isPlluginUpdateNotiShow()) {
            img_update_noti.setVisibility(View.VISIBLE);
        } else {
            img_update_noti.setVisibility(View.GONE);
        }

        super.onResume();
        // Rebuilt on every resume so apps added or removed on other screens appear without
        // recreating the view.
        refreashThirdApps();
    }

    /**
     * Groups the cached app list for the right-hand pane; only apps with cate 1 and a pcc from 3
     * to 14 are kept, each appended under its own pcc. For example an app with pcc 5 matches j = 2
     * and lands in the list shown for the third title. With no cached list the map stays empty and
     * every lookup returns null.
     */
    private void initRvlist() {
        List<DownloadItem> apps = (List<DownloadItem>) BaseApplication.getInstance().getCache().get("allApps");
        middleList = new HashMap<>(20);
        if (null != apps && apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).cate == 1) {
                    for (int j = 0; j < lvTitles.size(); j++) {
                        // The inner loop tries every title slot, but at most one j gives j + 3
                        // equal to pcc, so each app is added at most once.
                        if (apps.get(i).pcc != 0 && apps.get(i).pcc == (j+3)) {
                            if (middleList.get(j+3) == null) {
                                List<DownloadItem> beanList = new ArrayList<>();
                                beanList.add(apps.get(i));
                                middleList.put(j+3, beanList);
                            } else {
                                middleList.get(j + 3).add(apps.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid list from the added third-party apps filtered by cate, then appends the
     * add-more tile and blank padding and notifies the adapter once.
     */
    private void refreashThirdApps() {

        // Both are created in setupView; before that there is nothing to fill.
        if (gridItems == null || gridAdapter == null)
            return;

        gridItems.clear();
        // Each returned app becomes a deletable tile of app type 1, the type the click handler
        // launches; tiles follow the order of this list.
        List<DownloadItem> apps = ThirdAppHelper.getInstance().getSortAddedThirdApp();

        if (apps != null) {
            for (DownloadItem s : apps) {
                GridItem item = new GridItem();
                item.setApp_id(s.getId());
                item.setTitle(s.title);
                item.setUrl(s.url);
                item.setDeleteble(true);
                item.setIcon_url(s.iconUrl);
                item.setAccessLevel(s.accessLevel);
                item.setAppType(1);
                item.setPackageName(s.getPackageName());
                item.setStartClass(s.getStartClass());
                item.setAppSize(s.getAppSize());

                // The tile is built before this check but dropped when cate is 0 or differs from
                // the app's category.
                if (cate == 0) {
                    continue;
                }
                if (cate == s.getCate()) {
                    gridItems.add(item);
                }
            }
        }
        // 添加最后的占位View
        add_more = new GridItem("添加更多", R.drawable.icon_add_gray, AppManagerUIListFragment.class);
        // Not deletable, so a long press cannot put it into delete mode.
        add_more.setDeleteble(false);
        gridItems.add(add_more);

        // Pads the list to an even count so the last row is full: 5 tiles give 2 - 1 = 1 blank
        // tile, while 4 tiles give 2 - 0 = 2, which the check below treats as no padding. Blank
        // tiles have no title and icon 0, which the click handler ignores.
        int null_count = (2 - (gridItems.size() % 2));
        if (null_count != 2) {
            for (int j = 0; j < null_count; j++) {
                GridItem item = new GridItem();
                item.setDeleteble(false);
                gridItems.add(item);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void appInstalled(AppInfo appInfo) {
    }

    /**
     * Reads the category, builds the view on the first call only, detaches and rebinds the cached
     * view, and requests a token when none is stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null; a missing "cate" key reads as 0. The value is written to
        // preferences on every view creation, not only the first.
        cate = getArguments().getInt("cate");
        SharePrefManager.setCateCode(cate);
        // Setup runs only for the first view; later calls reuse the cached tree with its adapters
        // and data.
        if (mCacheView == null) {
            this.statusListener = this;

            cacheDao = CacheDao.getInstance(getActivity());

            mCacheView = inflater.inflate(R.layout.frame_personal_portal, null);

            setupView(mCacheView);
            loadMessage();
            PushMessageManager.subscribeMessage(this);

            // 500 ms after the first creation the scroll view is moved back to the top.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            }, 500);

        }
        // A cached view still attached to the previous container must be detached, because a view
        // can have only one parent and adding it again would throw.
        ViewGroup parent = (ViewGroup) mCacheView.getParent();
        if (parent != null) {
            parent.removeView(mCacheView);
        }

        // Binding happens after setupView, so the @BindView fields are still null inside
        // setupView; code there that uses them is deferred with scrollView.post. It binds on every
        // call and is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mCacheView);

        // The request is asynchronous and tokenHandler stores the result, so code right after this
        // still sees the empty token.
        if (SharePrefManager.getToken().equals("")) {
            getToken();
        }



        return mCacheView;
    }

    private void loadMessage() {

        // Reads announcements from the local store off the main thread; onPostExecute then fills
        // the rolling view on the main thread.
        new AsyncTask<Void, Void, ArrayList<PushMessage>>() {
            @Override
            protected ArrayList<PushMessage> doInBackground(Void... voids) {
                // Asks the message store for announcement messages with the arguments 3 and 0 and
                // casts the result to ArrayList.
                return (ArrayList<PushMessage>) PushMessageDao.getInstance(getActivity()).geMessageByPage(3, 0, MessageType.ANNOUNCEMENT.getCode());
            }

            @Override
            protected void onPostExecute(ArrayList<PushMessage> pushMessages) {
                super.onPostExecute(pushMessages);
                // With no stored announcements the rolling view gets neither data nor a click
                // listener.
                if (pushMessages != null && pushMessages.size() > 0) {
                    newsRollingView.setData(pushMessages);
                    newsRollingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), PushMessageUi.class);
                            intent.putExtra("type", MessageType.ANNOUNCEMENT.getCode());
                            startActivity(intent);
                        }
                    });
                }

            }
        }.execute();
    }


    /**
     * Finds and wires every view of the inflated layout; it runs once, before ButterKnife binding.
     */
    private void setupView(View root) {
        //公告
        scrollView = root.findViewById(R.id.scrollview);
        newsRollingView = root.findViewById(R.id.view_announcement);

        view_loading = root.findViewById(R.id.view_loading);

        layout_road = root.findViewById(R.id.layout_road);
        layout_news = root.findViewById(R.id.layout_news);
        layout_weibo = root.findViewById(R.id.layout_weibo);
        layout_search = root.findViewById(R.id.layout_search);
        layout_weixin = root.findViewById(R.id.layout_weixin);
        layout_weizhang = root.findViewById(R.id.layout_weizhang);
        ivMsgNoti = root.findViewById(R.id.img_message_noti);
        img_update_noti = root.findViewById(R.id.img_update_noti);

        // Each shortcut area routes its clicks to onClick, which switches on the view id.
        layout_road.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_weibo.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        layout_weixin.setOnClickListener(this);
        layout_weizhang.setOnClickListener(this);
        layout_road.setOnClickListener(this);

        // The adapter holds the same gridItems list, so changes to gridItems show up after
        // notifyDataSetChanged.
        grid = (OceanDragGridView) root.findViewById(R.id.grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridItems = new ArrayList<GridItem>();
        gridAdapter = new HomeGridAdapter(getActivity());

        gridAdapter.setList(gridItems);

        grid.setAdapter(gridAdapter);

        initViewPager(root);

        // Each row is 70% of a quarter of the window width; a 1080-pixel-wide window gives 270 *
        // 0.7 = 189 pixels.
        gridAdapter.setRowHeight((int) ((BaseTools.getWindowsWidth(getActivity()) / 4) * 0.7));

        // Click flow: ignore null and blank padding tiles, leave delete mode if it is active, open
        // the add-more screen, or launch a third-party app tile.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

                // token为空时重新获取
                if (SharePrefManager.getToken().equals("")) {
                    // Not awaited, so a web URL built further down during this tap still carries
                    // the current empty token.
                    getToken();
                }
                GridItem gridItem = (GridItem) grid.getItemAtPosition(i);

                if (gridItem == null) {
                    return;
                }

                // Padding tiles have an empty title and icon 0, so taps on them do nothing.
                if (TextUtils.isEmpty(gridItem.getTitle()) && gridItem.getIcon() == 0) {
                    return;
                }

                // A non-negative delete index means a tile is in delete mode; the tap only cancels
                // that mode and opens nothing.
                int index = gridAdapter.getDeleteIndex();
                if (index >= 0) {
                    gridAdapter.setDeleteIndex(-1);
                    gridAdapter.notifyDataSetChanged();
                } else if (gridItem.getIcon() == R.drawable.icon_add_gray) {
                    // The add-more tile is recognised by its icon resource and opens the class
                    // stored in the tile.
                    getActivity().startActivity(new Intent(getActivity(), gridItem.getModuleActivity()));
                } else {
                    // Only app type 1 tiles are launched; tiles of any other type do nothing here.
                    if (gridItem.getAppType() == 1) {
                        // The download record is looked up by the tile URL, so tiles sharing a URL
                        // resolve to the same record.
                        DownloadItem ditem = DownloadModule.getModule().getItem(gridItem.getUrl());
                        // 仅处理已安装的第三方应用
                        if (ditem == null || !ditem.isThirdApp() || ditem.state != 1) {
                            return;
                        }
                        // The usage event is sent before the launch branch is chosen.
                        uploadBrowseApp(gridItem.getApp_id());
                        String title;
                        // The description, when present, becomes the web view title; otherwise the
                        // app title is used.
                        if (TextUtils.isEmpty(ditem.desc))
                            title = ditem.title;
                        else
                            title = ditem.desc;

                        if (ditem.title.equals("寄递通") && !isAppInstalled(getContext(), "com.bratevan.scan")) {

                                Toast.makeText(getContext(), "正在后台下载安装orc模块……", Toast.LENGTH_LONG).show();

                                final Intent it = new Intent();

                                /**
                                 * 这里写入子线程，完成下载
                                 */
                                final File file = new File("/sdcard/" + "shipinOCR" + ".apk");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        URL url2;
                                        HttpURLConnection conn = null;
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        try {
                                            url2 = new URL("https://download.portal.example/jdcj/download/shipinOCR.apk");
                                            conn = (HttpURLConnection) url2
                                                    .openConnection();
                                            is = conn.getInputStream();
                                            fos = new FileOutputStream(file);
                                            byte[] buf = new byte[256];
                                            @SuppressWarnings("unused")
                                            int numRead = 0;
                                            conn.connect();
                                            double count = 0;
                                            if (conn.getResponseCode() < 400) {
                                                while (count <= 100) {
                                                    if (is != null) {
                                                        numRead = is.read(buf);
                                                        if (numRead <= 0)
                                                            break;
                                                        else
                                                            fos.write(buf, 0, numRead);
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                showDownloadFailed("连接超时");
                                                return;
                                            }
                                            conn.disconnect();
                                            fos.close();
                                            is.close();
                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            it.setAction(Intent.ACTION_VIEW);
                                            it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                            startActivity(it);
                                        } catch (MalformedURLException e) {

                                            e.printStackTrace();
                                            showDownloadFailed("下载失败");
                                        } catch (IOException e) {

                                            e.printStackTrace();
                                            showDownloadFailed("下载失败");
                                        } finally {
                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (IOException ignored) {
                                                }
                                            }
                                            if (is != null) {
                                                try {
                                                    is.close();
                                                } catch (IOException ignored) {
                                                }
                                            }
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                    }
                                }).start();

                        } else {
                            // Apps with ish5 equal to 0 open the map search screen; all others
                            // open in the web view with query parameters appended.
                            if (ditem.ish5 == 0) {
                                Intent intent = new Intent(getActivity(),MapSearchUi.class);
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), WebViewUI.class);
                                intent.putExtra("title", title);

                                // Parameters join with & when the URL already has a query and with
                                // ? otherwise, so "a?x=1" becomes "a?x=1&source=szgaapp&token=..."
                                // and "a" becomes "a?source=szgaapp&token=...". The device id and
                                // the stored location follow the token.
                                intent.putExtra("url", ditem.url + (ditem.url.contains("?") ? "&" : "?") + "source=szgaapp"
                                        + "&token=" + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(getActivity(), "")
                                        + "&location=" + SharePrefManager.getWeiZhi()
                                );
                                intent.putExtra("load", true);
                                getActivity().startActivity(intent);
                            }
                        }

                    }

                }
            }
        });

        // Drag reorder handler: returning false refuses a move; on success it moves the dragged
        // tile and swaps the stored order of each pair it passes.
        grid.setOnChangeListener(new OceanDragGridView.OnChanageListener() {
            @Override
            public boolean onChange(int from, int to) {
                if (gridAdapter != null) {
                    // 向前移动， 防止固定App位置(前两个) 和 最后一个"添加更多"的移动
                    if (to <= 1 || to >= gridAdapter.getUnMoveIndex()) {
                        // Positions 0 and 1 and everything from the adapter's unmovable index
                        // onward are locked, so a drop there is refused.
                        return false;
                    }
                }

                // A negative source means no tile is being dragged.
                if (from < 0) {
                    return false;
                }
                GridItem temp = gridItems.get(from);
                DownloadModule downloadModule = DownloadModule.getModule();
                //直接往后插入
                if (from < to) {
                    // Moves the tile one slot at a time toward the target; for from 2 and to 4 the
                    // swaps are (2,3) then (3,4), leaving the dragged tile at 4 and shifting the
                    // tiles in between back by one.
                    for (int i = from; i < to; i++) {
                        Collections.swap(gridItems, i, i + 1);
                        // After each swap the two neighbours also exchange their orderIndex
                        // values, so the persisted order changes in the same steps as the grid.
                        DownloadItem ditemleft = downloadModule.getItem(gridItems.get(i).getUrl());
                        DownloadItem ditemright = downloadModule.getItem(gridItems.get(i + 1).getUrl());
                        swapDownloadItemOrder(ditemleft, ditemright);
                    }
                    //从后往前插入
                } else if (from > to) {
                    // Mirror of the forward case: for from 4 and to 2 the swaps are (4,3) then
                    // (3,2).
                    for (int i = from; i > to; i--) {
                        Collections.swap(gridItems, i, i - 1);
                        DownloadItem ditemleft = downloadModule.getItem(gridItems.get(i).getUrl());
                        DownloadItem ditemright = downloadModule.getItem(gridItems.get(i - 1).getUrl());
                        swapDownloadItemOrder(ditemleft, ditemright);
                    }
                }
                // Writes the new order indices once, after all swaps.
                downloadModule.save();
                gridItems.set(to, temp);

                // Marks the dropped tile as the delete index and hidden while the drag continues;
                // afterChange resets both to -1.
                gridAdapter.setDeleteIndex(to);
                gridAdapter.setItemHide(to);
                return true;
            }

            // Exchanges the orderIndex of two records; a null record from getItem throws inside
            // the try and is only printed, leaving that pair's stored order unchanged.
            private void swapDownloadItemOrder(DownloadItem ditemleft, DownloadItem ditemright) {
                try {
                    int swapindex = ditemleft.orderIndex;
                    ditemleft.orderIndex = ditemright.orderIndex;
                    ditemright.orderIndex = swapindex;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterChange() {
                if (gridAdapter != null) {
                    gridAdapter.setDeleteIndex(-1);
                    gridAdapter.setItemHide(-1);
                }
            }
        });

        // A long press on a deletable tile enters delete mode for it; returning true consumes
        // every long press, so no item click follows it.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
                                           long l) {
                if (gridItems.get(i).getDeleteble() == true) {
                    gridAdapter.setDeleteIndex(i);
                    gridAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        root.findViewById(R.id.img_app_manager).setOnClickListener(this);
        root.findViewById(R.id.img_message).setOnClickListener(this);

        // Builds one entry per title with the first selected, matching the right pane, which
        // starts on key 3.
        policeTypeBeanList = new ArrayList<>();
        for (int i = 0; i < lvTitles.size(); i++) {
            policeTypeBeanList.add(new PoliceTypeBean(lvTitles.get(i)));
            if (i == 0) {
                policeTypeBeanList.get(i).setSelectStatus(true);
            }
        }

        // Must run before the posted setup below, which reads middleList.
        initRvlist();

        // Posted so it runs after onCreateView has bound the @BindView fields; at this point
        // rvLeft, rvRight, rvTop and llSearch are still null.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                policeTypeAdapter = new PoliceTypeAdapter(getContext(), policeTypeBeanList, R.layout.item_police_type);
                rvLeft.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                rvLeft.setAdapter(policeTypeAdapter);
                rvLeft.setNestedScrollingEnabled(true);
                rvLeft.setHasFixedSize(false);

                rvRight.setLayoutManager(new GridLayoutManager(getContext(), 2));
                rvRight.setNestedScrollingEnabled(true);
                rvRight.setHasFixedSize(false);

                // Starts on key 3, the first title; if that key has no apps the adapter receives
                // null.
                rvRightAdapter = new MiddleIconAdapter(getContext(), middleList.get(3), R.layout.home_top_icon);
                rvRight.setAdapter(rvRightAdapter);

                //左侧列表点击
                policeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        PoliceTypeAdapter typeAdapter = (PoliceTypeAdapter) adapter;
                        // The right pane only changes when middleList has at least one category;
                        // otherwise the selection still moves but the icons stay as they were.
                        if (typeAdapter.getData().get(position) != null && middleList != null && middleList.size() > 0) {
                            if (rvRightAdapter == null) {
                                rvRightAdapter = new MiddleIconAdapter(getContext(), middleList.get(position + 3), R.layout.home_top_icon);
                                rvRight.setAdapter(rvRightAdapter);
                            } else {
                                // Key position + 3 mirrors the grouping in initRvlist.
                                rvRightAdapter.setNewData(middleList.get(position + 3));
                            }
                            rvRightAdapter.notifyDataSetChanged();
                        }
                        ((PoliceTypeBean) typeAdapter.getData().get(position)).setSelectStatus(true);
                        // Clears every other entry, so exactly one title shows as selected.
                        for (int i = 0; i < typeAdapter.getData().size(); i++) {
                            if (i != position) {
                                ((PoliceTypeBean) typeAdapter.getData().get(i)).setSelectStatus(false);
                            }
                        }
                        typeAdapter.notifyDataSetChanged();
                    }
                });

                //添加日常查询头部数据
                topList = new ArrayList<>();
                // Fixed shortcuts, each with a title, an empty second field, a target address and
                // an icon, shown three per row.
                topList.add(new IconBean("政务服务地图", "", "https://map.portal.example/ksh/#/wxmap", R.drawable.ic_top_jfrlt));
                topList.add(new IconBean("便民查询", "", "http://wx.portal.example/wx/micro/weixin/bmcx", R.drawable.ic_top_bmcx));
                topList.add(new IconBean("公示公告", "", "http://wx.portal.example/wx/micro/weixin/gsggrj", R.drawable.ic_top_gsgg));
                topList.add(new IconBean("办事指南", "", "http://wx.portal.example/wx/micro/weixin/bszn", R.drawable.ic_top_bszn));
                topList.add(new IconBean("满意度评价", "", "http://wx.portal.example/wx/api/personal/gotopageWithUser/bjpj_list", R.drawable.ic_top_mydpj));

                String s = "http://wx.portal.example/wx/api/personal/gotopageWithUser/wdbj?token=" + SharePrefManager.getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "") ;
                topList.add(new IconBean("集群导航", "", "file:///android_asset/jqdh/MicroPoliceList.html", R.drawable.ic_top_jqdh));

                TopIconAdapter queryAdapter = new TopIconAdapter(getContext(), topList, R.layout.home_top_icon);
                rvTop.setLayoutManager(new GridLayoutManager(getContext(), 3));
                rvTop.setAdapter(queryAdapter);
                // Nested scrolling is off for this short grid, so the outer scroll view handles
                // the gestures.
                rvTop.setNestedScrollingEnabled(false);
                rvTop.setHasFixedSize(true);

                llSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), AppSearchUI.class));
                    }
                });
            }
        });
    }

    /**
     * Records a tap on an app: sends a statistics event labelled by login state and posts an
     * access log to the server. The log carries user id 0 when not logged in or when the stored id
     * is -1.
     */
    private void uploadBrowseApp(final int appid) {
        // 如果还未登录，userId 设置为 0
        int userId = 0;

        if (!SharePrefManager.isLogin() || SharePrefManager.getUserId() == -1) {
            StatService.onEvent(getActivity(), "" + appid, "未登入", 1);
        } else {
            StatService.onEvent(getActivity(), "" + appid, "已登入", 1);
            userId = SharePrefManager.getUserId();
        }

        // All fields are sent as strings; the IP field is a single space and the network type is
        // read from NetUtil at call time.
        final RequestParams requestParams = new RequestParams();
        requestParams.add("userId", userId + "");
        requestParams.add("appId", appid + "");
        // 客户端登陆IP
        requestParams.add("acsIp", " ");
        // 客户端登陆设备名
        requestParams.add("acsEqm", Build.MODEL);
        // 客户端登陆网络类型
        requestParams.add("acsNet", NetUtil.getNetworkType());
        // 客户端操作系统(2-ANDROID)
        requestParams.add("osType", "2");

        // The response handlers only defer to the base class, so the result of the post is not
        // acted on here.
        HttpReset.post(getActivity(), UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/access"), requestParams, new ResultHandler() {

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

    private boolean checkTimeValidate(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) >= start && calendar.get(Calendar.HOUR_OF_DAY) <= end) {
            return true;
        }
        return false;
    }

    /**
     * Sets up the banner pager sized from the screen width, attaches the indicator, then starts
     * loading news.
     */
    private void initViewPager(View root) {

        //头部图片轮播Pager
        mPicPager = (ViewPager) root.findViewById(R.id.vp_top);

        layout = (RelativeLayout) root.findViewById(R.id.layout_main);
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // 轮播区域高度按屏幕宽度比例设置
        linearParams1.height = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.54);
        layout.setLayoutParams(linearParams1);

        mPicNewsDataSource = new ArrayList<>();
        // Images without a URI show the default image; loaded images are cached in memory and on
        // disk.
        displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default).cacheInMemory(true).cacheOnDisc(true).build();
        mPicViewDataAdapter = new PicNewPageAdapter(getActivity(), mPicNewsDataSource, displayImageOptions);
        mPicPager.setAdapter(mPicViewDataAdapter);

        //轮播viewPager 的indicator
        mCircleInd_top = (CirclePageIndicator) root.findViewById(R.id.indicator_top);
        // The indicator follows the pager and starts on the first page.
        mCircleInd_top.setViewPager(mPicPager);
        mCircleInd_top.setCurrentItem(0);

        // Cached news is shown first, and the network request starts from its callback.
        loadLocalNews();

    }


    /**
     * Fetches top news; a non-empty JSON array replaces the banner and is cached under url, an
     * empty one shows the placeholder, and a failure shows the placeholder only when nothing is
     * displayed yet.
     */
    private void loadNewsTop() {
        HttpReset.get(getActivity(), url, new ResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                // 返回数据为空，显示默认数据
                ArrayList<NewsBean> list = (ArrayList<NewsBean>) JSON.parseArray(response, NewsBean.class);
                // A null or empty parse result falls to the placeholder even when cached news is
                // showing.
                if (list != null && list.size() > 0) {
                    mPicNewsDataSource.clear();
                    mPicNewsDataSource.addAll(list);
                    mPicViewDataAdapter.notifyDataSetChanged();

                    // 缓存数据
                    CacheBean beean = new CacheBean(url, response, 1800000, System.currentTimeMillis());
                    cacheDao.insertOrUpdate(beean);
                } else {
                    loadDefaultNews();
                }

            }

            @Override
            protected void onFailure(String message) {
                if (mPicNewsDataSource.size() <= 0) {
                    loadDefaultNews();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The loading view is hidden after every outcome.
                view_loading.setVisibility(View.GONE);
                // Offline with nothing shown also gets the placeholder; if onFailure already set
                // it the list is non-empty and this is skipped.
                if (!NetUtil.isAvailable() && mPicNewsDataSource.size() <= 0) {
                    loadDefaultNews();
                }
            }
        });

    }

    /**
     * Replaces the banner with a single entry whose id is -1, which the page adapter receives as
     * its only item.
     */
    private void loadDefaultNews() {
        NewsBean bean = new NewsBean();
        bean.setId(-1);
        mPicNewsDataSource.clear();
        mPicNewsDataSource.add(bean);
        mPicViewDataAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the cached banner JSON off the main thread, shows it if it parses to a non-empty list,
     * then always starts loadNewsTop.
     */
    private void loadLocalNews() {
        new AsyncTask<Void, Void, ArrayList<NewsBean>>() {
            @Override
            protected void onPostExecute(ArrayList<NewsBean> newsBeans) {
                super.onPostExecute(newsBeans);
                if (newsBeans != null && newsBeans.size() > 0) {
                    mPicNewsDataSource.clear();
                    mPicNewsDataSource.addAll(newsBeans);
                    mPicViewDataAdapter.notifyDataSetChanged();
                }

                // Hides the loading view as soon as something is shown; otherwise it stays until
                // loadNewsTop finishes.
                if (mPicNewsDataSource.size() > 0) {
                    view_loading.setVisibility(View.GONE);
                }
                loadNewsTop();
            }

            @Override
            protected ArrayList<NewsBean> doInBackground(Void... voids) {
                ArrayList<NewsBean> list = null;
                String response = cacheDao.queryData(url);
                // An empty or missing cache entry returns null, which onPostExecute ignores.
                if (!TextUtils.isEmpty(response)) {
                    list = (ArrayList<NewsBean>) JSON.parseArray(response, NewsBean.class);
                }
                return list;
            }
        }.execute();
    }

    /**
     * Handles the views registered with setOnClickListener(this); most branches log usage and
     * start a screen.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_app_manager:
                // Clearing the flag before leaving means onResume hides the badge on return.
                SharePrefManager.setPluginUpdateShow(false);
                intent = new Intent(getActivity(), AppManagerUIListFragment.class);
                startActivity(intent);
                break;
            case R.id.img_message:
                SharePrefManager.setMsgNotiShow(false);
                intent = new Intent(getActivity(), PushMessageUi.class);
                startActivity(intent);
                break;
            case R.id.layout_news: {
                String chanelUrl = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/channels");
                // Blocked only when offline with nothing cached for the channel list; with a
                // cached copy the news screen opens offline.
                if (!NetUtil.isAvailable() && TextUtils.isEmpty(cacheDao.queryData(chanelUrl))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_invailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(getActivity(), NewsFragmentUI.class);
                startActivity(intent);
                uploadBrowseApp(AppInfoId.POLICE_CONSULT_ID);
            }
            break;
            case R.id.layout_weibo:
                uploadBrowseApp(AppInfoId.POLICE_WEIBO_ID);
                intent = new Intent(getActivity(), WebViewUI.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.module_title_police_weibo));
                intent.putExtra("url", "http://weibo.com/suzhoujingfang");
                intent.putExtra("load", true);
                intent.putExtra("timeout", 15000); //设置请求超时
                startActivity(intent);
                break;
            case R.id.layout_weixin:
                uploadBrowseApp(AppInfoId.POLICE_WEIXIN_ID);
                intent = new Intent(getActivity(), WebViewUI.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.gaweixin));
                intent.putExtra("url", "https://wx.portal.example/wx/micro/police");
                intent.putExtra("load", true);
                intent.putExtra("timeout", 15000); //设置请求超时
                startActivity(intent);

                break;
            case R.id.layout_weizhang:
                // The usage event is sent before the permission check, so it is counted even when
                // the screen is not opened.
                uploadBrowseApp(AppInfoId.VEHICLE_VIOLATION_ID);
                if (!PermissionModule.getModule().checkPermission(getActivity(), VehicleViolationUI.class)) {
                    return;
                }
                intent = new Intent(getActivity(), VehicleViolationUI.class);
                startActivity(intent);
                break;
            case R.id.layout_search:
                // When offline it shows a toast and stops without logging usage.
                if (!NetUtil.isAvailable()) {
                    UiUtil.toast(getActivity(), getString(R.string.network_invailable).concat("，稍后重试"));
                    break;
                }
                uploadBrowseApp(AppInfoId.MAP_SERVICE_ID);
                intent = new Intent(getActivity(), MapSearchUi.class);
                startActivity(intent);
                break;
            case R.id.layout_road:
                uploadBrowseApp(AppInfoId.ROAD_BROCAST_ID);
                intent = new Intent(getActivity(), TrafficBroadCastUi.class);
                startActivity(intent);
                break;
            case R.id.fl_search:
            case R.id.ll_search:
            case R.id.tv_search:
                intent = new Intent(getActivity(), AppSearchUI.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Removes the tile of an uninstalled app: the padding after add-more goes first, then the
     * tile, then the list is padded again to an even count. Trace: [A, B, add, blank] with B
     * removed finds add at 2, removes 4 - 2 - 1 = 1 item to leave [A, B, add], then removes B to
     * give [A, add], which needs no padding.
     */
    @Override
    public void appUnInstalled(AppInfo appInfo) {
        if (gridItems != null) {
            int size = gridItems.size();
            for (int i = 0; i < size; i++) {
                GridItem gridItem = gridItems.get(i);
                if (gridItem.getApp_id() == appInfo.getId()) {
                    int index = gridItems.indexOf(add_more);
                    for (int j = 0; j < size - index - 1; j++) {
                        gridItems.remove(index + 1);
                    }
                    gridItems.remove(i);

                    int null_count = (2 - (gridItems.size() % 2));
                    if (null_count != 2) {
                        for (int k = 0; k < null_count; k++) {
                            GridItem item = new GridItem();
                            item.setDeleteble(false);
                            gridItems.add(item);
                        }

                    }
                    // The adapter is notified on the UI thread whichever thread delivered the
                    // callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                    // Stops after the first matching tile.
                    break;
                }

            }

        }

    }

    /**
     * Any subscribed message shows the message badge; onResume later sets it again from the stored
     * flag.
     */
    @Override
    public void onSubscribeMessage(MessageType type, PushMessage message) {
        ivMsgNoti.setVisibility(View.VISIBLE);
    }

    private void handleAppPlugin(Intent intent) {
        Bundle extraBundle = intent.getExtras();

        String extras = extraBundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject json = new JSONObject(extras);

            int appid = json.getInt("appId");
            int appStatus = json.getInt("status");
            int remoteVer = json.getInt("remoteversion");

            for (Iterator<GridItem> iterator = gridItems.iterator(); iterator.hasNext();) {
                GridItem item = iterator.next();
                if (item.getApp_id() == appid) {
                    item.setStatus(appStatus);
                    item.setRemoteVersion(remoteVer);
                    GridItemDao.getInstance(getActivity()).updateItem(item);
                    gridAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a single prompt dialog with the given text; a dialog from an earlier call is dismissed
     * first, and the confirm button dismisses the current one and clears the field.
     */
    public void showMessageDialog(String text) {

        View contentView = View.inflate(getActivity(), R.layout.quick_pay_success_alert,
                null);
        ((TextView) contentView.findViewById(R.id.title)).setText("提示信息");
        TextView textView = (TextView) contentView.findViewById(R.id.text);
        contentView.findViewById(R.id.bu_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != alertDialog) {
                    alertDialog.setOnCancelListener(null);
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        });
        textView.setText(text);
        if (null != alertDialog) {
            alertDialog.setOnCancelListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new Dialog(getActivity(), R.style.ThemeDialog);
        alertDialog.setContentView(contentView);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The width is the display width minus 100 dp converted to pixels, leaving 100 dp in total
        // beside the dialog.
        lp.width = (int) (display.getWidth() - DensityUtil.dip2px(getActivity(), 100));
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    /**
     * Replaces the updated app's tile, in place, with the stored version; when the store has no
     * record the old tile stays. The loop continues after a match, so every tile with that id is
     * replaced.
     */
    @Override
    public void appUpdated(AppInfo appInfo) {
        if (gridItems != null) {
            for (int i = 0; i < gridItems.size(); i++) {
                GridItem gridItem = gridItems.get(i);
                if (gridItem.getApp_id() == appInfo.getId()) {
                    GridItem item = GridItemDao.getInstance(getActivity()).queryById(appInfo.getId());
                    if (item != null) {
                        gridItems.remove(i);
                        gridItems.add(i, item);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes from announcement messages when the fragment is destroyed.
        PushMessageManager.unsubscribeMessage(MessageType.ANNOUNCEMENT, this);
        if (statusListener == this) {
            statusListener = null;
        }
        // onDestroyView normally runs first and sets unbinder to null, so this only unbinds when
        // that did not happen.
        if (unbinder != null){
            unbinder.unbind();
        }
    }

    /**
     * Starts an asynchronous token request whose result tokenHandler stores.
     */
    private void getToken() {
        GetTokenRequest request = new GetTokenRequest(BaseApplication.getInstance(), tokenHandler);
        request.start();
    }

    /**
     * Stores the token, the time it was received and its expires_in value; all three are read
     * before any is written, so a malformed response is printed and leaves the stored values
     * unchanged.
     */
    private ResultHandler tokenHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);
            try {
                JSONObject obj = new JSONObject(response);
                String token = obj.getString("access_token");
                long expire = obj.getLong("expires_in");//过期时间
                SharePrefManager.setToken(token);
                SharePrefManager.setTokenTime(System.currentTimeMillis());
                SharePrefManager.setTokenExpire(expire);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onFinish() {
            super.onFinish();
        }

        @Override
        protected void onFailure(String message) {
            // Logged under the tag onFailure before the base handling.
            Log.e("onFailure", message);
            super.onFailure(message);
        }


    };


    /**
     * Shows a toast from any thread; returns silently once the fragment is no longer attached to
     * an activity.
     */
    private void showDownloadFailed(final String text) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects every installed package name and checks whether the given one is among them; a null
     * package list gives false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; nulling it tells onDestroy that unbinding is
        // already done.
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Click handler bound by annotation for the scan and link views.
     */
    @OnClick({R.id.v_scan, R.id.ll_weibo, R.id.ll_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.v_scan:
                // Scanning is only offered to logged-in users; anyone else is sent to the login
                // screen.
                if (SharePrefManager.isLogin()){
                    Intent intent = new Intent(getContext(), CaptureActivity.class);

                    // Scanner options: beep, vibrate, also decode barcodes, use the accent colour
                    // for the frame and lines, and scan the full screen.
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(true);
                    config.setShake(true);
                    config.setDecodeBarCode(true);
                    config.setReactColor(R.color.colorAccent);
                    config.setFrameLineColor(R.color.colorAccent);
                    config.setScanLineColor(R.color.colorAccent);
                    config.setFullScreenScan(true);//是否全屏扫描
                    intent.putExtra("zxingConfig", config);
                    // The scanned text comes back in onActivityResult under this request code.
                    startActivityForResult(intent, REQUEST_SCAN_QR);
                }else {
                    Intent intent = new Intent(getContext(),LoginACT.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_weibo:
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra("title", "微博");
                intent.putExtra("url", "https://m.weibo.cn/u/1806686502");
                intent.putExtra("autotitle", true);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only a scan that returned OK with data, and only text containing "token=". The
        // text is split on "token=" and used only when there are exactly two parts with a
        // non-empty second; "x?token=abc" passes "abc" on, while text with "token=" twice gives
        // three parts, and text ending in "token=" gives one part because split drops trailing
        // empty strings, so both are ignored.
        if (requestCode == REQUEST_SCAN_QR) {
            if (null != data && resultCode == getActivity().RESULT_OK) {
                String content = data.getStringExtra("codedContent");
                if (content.contains("token=")) {
                    String[] strings = content.split("token=");
                    if (strings.length ==2 && !TextUtils.isEmpty(strings[1])) {
                        Intent intent1 = new Intent(getContext(), ScanLoginActivity.class);
                        intent1.putExtra("token", strings[1]);
                        startActivity(intent1);
                    }
                }
            }
        }
    }
}
