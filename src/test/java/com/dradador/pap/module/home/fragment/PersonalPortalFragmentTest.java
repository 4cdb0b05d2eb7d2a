/*
 * Tests the home portal inside MainUI, opened through StartPath.openMain. Each test waits for the
 * views filled from the backend, then clicks grid items, top icons or the scan button and checks
 * the activity started next with Looping.nextStarted. Backend effects are checked through
 * Looping.records, and linked pages are fetched with Looping.page. setUp resets StartPath before
 * each test. The cache test changes the static Config.PORT and restores it in finally.
 */
package com.dradador.pap.module.home.fragment;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.records;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.StartPath;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.apps.bean.GridItem;
import com.dradador.pap.module.express.module.ScanLoginActivity;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;
import com.dradador.pap.module.home.ui.AppManagerUIListFragment;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;
import com.dradador.pap.module.sys.ui.MainUI;
import com.dradador.pap.module.sys.ui.WebViewUI;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The home portal: carousel, top icons, police types with their apps, the app grid, scan.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPortalFragmentTest {

    @Before
    public void setUp() throws Exception {
        StartPath.reset();
    }

    /**
     * Reads the title of the first carousel page from the pager's first child view; callers first
     * wait until that child exists.
     */
    private static String pageTitle(MainUI main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_top);
        TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.img_title);
        return title.getText().toString();
    }

    @Test
    public void homeShowsTheBackendContentAndOpensApps() throws Exception {
        MainUI main = StartPath.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_top);
        RecyclerView top = (RecyclerView) main.findViewById(R.id.rv_top);
        RecyclerView types = (RecyclerView) main.findViewById(R.id.rv_left);
        RecyclerView apps = (RecyclerView) main.findViewById(R.id.rv_right);
        GridView grid = (GridView) main.findViewById(R.id.grid);
        // Adapters are filled asynchronously, so counts are only read after these waits; the
        // carousel must show three pages.
        waitUntil("carousel", () -> pager.getAdapter().getCount() == 3);
        waitUntil("icons", () -> top.getAdapter() != null && apps.getAdapter() != null);
        // Six top icons, twelve police types and two apps for the selected type, as the backend
        // serves them.
        assertEquals(6, top.getAdapter().getItemCount());
        assertEquals(12, types.getAdapter().getItemCount());
        assertEquals(2, apps.getAdapter().getItemCount());
        // seven home apps of the plugin list, then "添加更多"
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("添加更多", ((GridItem) grid.getAdapter().getItem(7)).getTitle());

        GridItem first = (GridItem) grid.getAdapter().getItem(0);
        assertEquals("交通违法处理", first.getTitle());
        // The first app opens WebViewUI. Its URL carries source and the stored token before an
        // appcode parameter, so the check cuts the URL at &appcode.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = nextStarted(WebViewUI.class);
        assertTrue(Looping.page(web.getStringExtra("url")).contains("<h3>wx/app/jtwf</h3>"));
        assertEquals("http://wx.portal.example/wx/app/jtwf?source=szgaapp&token=" + SharePrefManager.getToken(),
                web.getStringExtra("url").substring(0, web.getStringExtra("url").indexOf("&appcode")));
        // The access log is written after the click, so the test waits until the last access-log
        // record has appId 101.
        waitUntil("usage log", () -> {
            JSONArray logs = records("log/access");
            return "101".equals(logs.getJSONObject(logs.size() - 1).getString("appId"));
        });

        // Position 7 is the add-more entry, which opens the app manager.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        nextStarted(AppManagerUIListFragment.class);
        // Top icon 1 opens a remote page; icon 5 opens a page bundled in the assets.
        top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_icon).performClick();
        String query = nextStarted(HtmlActivity.class).getStringExtra("url");
        assertTrue(query.startsWith("http://wx.portal.example/wx/micro/weixin/bmcx?source=szgaapp"));
        assertTrue(Looping.page(query).contains("<h3>wx/micro/weixin/bmcx</h3>"));
        top.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_icon).performClick();
        String page = nextStarted(HtmlActivity.class).getStringExtra("url");
        assertTrue(page.startsWith("file:///android_asset/jqdh/MicroPoliceList.html?source=szgaapp"));
        // The asset path is the part of the URL after the asset prefix and before the query. The
        // \A delimiter makes Scanner read the whole file as one token.
        try (InputStream in = main.getAssets().open(page.substring("file:///android_asset/".length(), page.indexOf('?')))) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("wx/micro/weixin/bszn"));
        }
    }

    @Test
    public void carouselShowsTheCachedNewsOrAPlaceholderWhenTheBackendIsUnreachable() throws Exception {
        int port = Config.PORT;
        try {
            // Port 1 makes the backend unreachable. The cache key is the news URL built with this
            // port, so the cached row matches the request the carousel makes.
            Config.PORT = 1;
            String url = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/news/top/3");
            // The cached body holds one news item and is stamped with the current time.
            CacheDao.getInstance(BaseApplication.getInstance()).insertOrUpdate(new CacheBean(url,
                    "[{\"id\":7,\"title\":\"缓存的要闻\",\"imgUrl\":\"\"}]", 1800000, System.currentTimeMillis()));
            MainUI cached = StartPath.openMain();
            // Waits for a page to be added and the loading view to be hidden, so the title is read
            // from the final content.
            waitUntil("cached carousel", () -> ((ViewPager) cached.findViewById(R.id.vp_top)).getChildCount() > 0
                    && !cached.findViewById(R.id.view_loading).isShown());
            assertEquals("缓存的要闻", pageTitle(cached));

            // With the cache cleared and the backend still unreachable, the carousel shows a
            // single placeholder page with an empty title.
            CacheDao.getInstance(BaseApplication.getInstance()).cleanData();
            MainUI empty = StartPath.openMain();
            waitUntil("placeholder", () -> ((ViewPager) empty.findViewById(R.id.vp_top)).getChildCount() > 0
                    && !empty.findViewById(R.id.view_loading).isShown());
            assertEquals("", pageTitle(empty));
            assertEquals(1, ((ViewPager) empty.findViewById(R.id.vp_top)).getAdapter().getCount());
        } finally {
            // Restored in finally so that a failed assertion cannot leave later tests pointing at
            // port 1.
            Config.PORT = port;
        }
    }

    @Test
    public void scanAsksForALoginThenOpensScanLogin() throws Exception {
        MainUI main = StartPath.openMain();
        // While signed out, the scan button starts the login screen instead of the scanner.
        main.findViewById(R.id.v_scan).performClick();
        nextStarted(LoginACT.class);

        Looping.logIn("1");
        main.findViewById(R.id.v_scan).performClick();
        Intent scan = nextStarted(CaptureActivity.class);
        // The scanner's result arrives as codedContent; its token query parameter, abc123 here, is
        // passed on to ScanLoginActivity.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "https://portal.example/scan?token=abc123"));
        assertEquals("abc123", nextStarted(ScanLoginActivity.class).getStringExtra("token"));
    }

    @Test
    public void anAppDeletedFromTheGridComesBackThroughTheAppManager() throws Exception {
        MainUI main = StartPath.openMain();
        GridView grid = (GridView) main.findViewById(R.id.grid);
        waitUntil("grid", () -> grid.getChildCount() == 8);
        String url = ((GridItem) grid.getAdapter().getItem(0)).getUrl();

        // The long-click listener is called directly to show the delete mark on the first item.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        waitUntil("delete mark", () -> grid.getChildAt(0).findViewById(R.id.tv_grid_delete).isShown());
        grid.getChildAt(0).findViewById(R.id.tv_grid_delete).performClick();

        // After the delete the grid still has eight entries: six remaining apps, add-more moved to
        // position 6, and an entry with no title at 7.
        assertEquals(8, grid.getAdapter().getCount());
        assertFalse(url.equals(((GridItem) grid.getAdapter().getItem(0)).getUrl()));
        assertEquals("添加更多", ((GridItem) grid.getAdapter().getItem(6)).getTitle());
        assertEquals(null, ((GridItem) grid.getAdapter().getItem(7)).getTitle());
        // The deleted URL is recorded in ThirdAppHelper's delete list, which the app manager
        // reads.
        assertTrue(ThirdAppHelper.getInstance().getDeleteApps().contains(url));

        grid.performItemClick(grid.getChildAt(6), 6, 6);
        // The activity is built from the intent the grid started, because Robolectric does not
        // launch started activities by itself.
        AppManagerUIListFragment manager = Robolectric.buildActivity(AppManagerUIListFragment.class,
                nextStarted(AppManagerUIListFragment.class)).setup().get();
        ListView apps = (ListView) manager.findViewById(R.id.lv_apps);
        waitUntil("app list", () -> apps.getChildCount() > 0);
        Button toggle = (Button) apps.getChildAt(0).findViewById(R.id.btn_app_toggle);
        // The deleted app sits first in the manager list and offers 添加 (add); after the click the
        // button turns to 移除 (remove).
        assertEquals("添加", toggle.getText().toString());
        toggle.performClick();

        waitUntil("added again", () -> "移除".equals(((Button) apps.getChildAt(0).findViewById(R.id.btn_app_toggle)).getText().toString()));
        // Re-adding the app takes it off the delete list and puts it first among the sorted added
        // apps.
        assertFalse(ThirdAppHelper.getInstance().getDeleteApps().contains(url));
        assertEquals(url, ThirdAppHelper.getInstance().getSortAddedThirdApp().get(0).url);
    }
}
