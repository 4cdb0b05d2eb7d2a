package com.dradador.pap.module.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * News channels (NewsFragmentUI) from the backend replacement: one tab and one page per channel.
 * The screen is 362 px wide, so a quarter of it (90.5 px) needs rounding.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w362dp-h640dp-mdpi")
public class NewsFragmentUITest {

    /** Runs the main looper until done, for at most a minute (a first request in a fresh JVM is slow). */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    static String channelsUrl() {
        return UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/channels");
    }

    /** Makes a cached channel list (possibly left by another test) stale, so the screen asks. */
    static void forgetCachedChannels() {
        CacheDao.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CacheBean(channelsUrl(), "[]", 0, 0));
    }

    /** Opens the screen and waits for its tabs. */
    static NewsFragmentUI openWithChannels() throws InterruptedException {
        forgetCachedChannels();
        NewsFragmentUI ui = Robolectric.buildActivity(NewsFragmentUI.class).setup().get();
        LinearLayout tabs = ui.findViewById(R.id.hsv_content);
        assertTrue("no channels arrived", waitFor(() -> tabs.getChildCount() > 0));
        return ui;
    }

    static String tabTitle(LinearLayout tabs, int i) {
        return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    @Test
    public void channelsBecomeTabsAndPages() throws Exception {
        NewsFragmentUI ui = openWithChannels();
        LinearLayout tabs = ui.findViewById(R.id.hsv_content);
        ViewPager pager = ui.findViewById(R.id.mViewPager);
        assertEquals(5, tabs.getChildCount());
        assertEquals("通知公告", tabTitle(tabs, 0));
        assertEquals("便民服务", tabTitle(tabs, 4));
        assertEquals(5, pager.getAdapter().getCount());

        // every cell is as wide as the sliding indicator: 90.5 rounded
        int indicator = ui.findViewById(R.id.img1).getLayoutParams().width;
        assertEquals(91, indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(indicator, tabs.getChildAt(i).getLayoutParams().width);
        }

        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        CacheBean cached = CacheDao.getInstance(ui).queryBean(channelsUrl());
        assertEquals(86400000L, cached.getIntervalTime());
        assertTrue(cached.getData().contains("防范提示"));
    }

    @Test
    public void freshCachedChannelsAreUsedAndAFailureIsReported() throws Exception {
        CacheDao.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CacheBean(channelsUrl(),
                "[{\"id\":2,\"title\":\"缓存的栏目\"}]", 3600000L, System.currentTimeMillis()));
        NewsFragmentUI cachedUi = Robolectric.buildActivity(NewsFragmentUI.class).setup().get();
        LinearLayout cachedTabs = cachedUi.findViewById(R.id.hsv_content);
        assertTrue(waitFor(() -> cachedTabs.getChildCount() > 0));
        assertEquals(1, cachedTabs.getChildCount());
        assertEquals("缓存的栏目", tabTitle(cachedTabs, 0));

        int port = Config.PORT;
        try (ServerSocket free = new ServerSocket(0)) {
            Config.PORT = free.getLocalPort();
        }
        try {
            // nothing cached for this address and nothing listening on it
            NewsFragmentUI ui = Robolectric.buildActivity(NewsFragmentUI.class).setup().get();
            assertTrue(waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, ((LinearLayout) ui.findViewById(R.id.hsv_content)).getChildCount());
        } finally {
            Config.PORT = port;
        }
    }
}
