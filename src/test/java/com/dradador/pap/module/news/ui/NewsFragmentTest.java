/*
 * Drives NewsFragmentUI under Robolectric and checks one channel page at a time: paging through
 * its list, the header of picture news, opening a news detail, and how a page acts when the
 * backend fails or answers with something it cannot read. The static helpers are shared:
 * NotifyListUITest imports rows and footerText. Two tests point the static Config.PORT at a local
 * HttpServer for a while and always restore it in a finally block, so later requests, and later
 * tests, reach the usual backend again.
 */
package com.dradador.pap.module.news.ui;

import static com.dradador.pap.module.news.ui.NewsFragmentUITest.openWithChannels;
import static com.dradador.pap.module.news.ui.NewsFragmentUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.widget.ImageViewPager;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * One channel's news list (NewsFragment, a page of NewsFragmentUI): 10 news a page under the
 * channel's picture header, load-more, and the no-data, failure and reload paths.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /** Selects the channel's tab and returns that page's view. */
    static View page(NewsFragmentUI ui, int index) {
        ((LinearLayout) ui.findViewById(R.id.hsv_content)).getChildAt(index).performClick();
        ViewPager pager = ui.findViewById(R.id.mViewPager);
        // Runs the work the tab click posted, including the page change and the fragment's
        // creation, before the page's view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((NewsFragmentUI.TabPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** News rows in the list's adapter. */
    static int rows(PullRefreshListView list) {
        // The adapter count also includes header and footer views. For example, with the two
        // headers (pull-refresh and pictures) and the one footer, a count of 13 gives 10 news
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A server that gives every request this answer. */
    static HttpServer server(int status, String answer) throws java.io.IOException {
        // Port 0 lets the system pick a free port, which callers read back with
        // getAddress().getPort(). A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // For an empty answer this passes length 0, which HttpServer takes as a chunked body
            // of any length. Closing the exchange then ends that body with nothing in it.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String footerText(PullRefreshListView list) {
        // The last adapter position is the load-more footer. The hint text is read from a view
        // that the adapter builds fresh.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) footer.findViewById(R.id.pull_footer_hint)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pagesLoadUnderThePictureHeaderAndOpenTheDetail() throws Exception {
        NewsFragmentUI ui = openWithChannels();
        PullRefreshListView list = page(ui, 1).findViewById(R.id.data_list); // 警务要闻: 12 news, 3 with pictures
        assertTrue(waitFor(() -> rows(list) == 10));
        Looping.refreshesTwice(list);
        assertEquals("查看更多", footerText(list));
        // header views: the pull-refresh header, then the picture news
        assertEquals(2, list.getHeaderViewsCount());
        // Position 1 is the picture header, after the pull-refresh header at position 0. Its pager
        // has one page per picture news.
        ImageViewPager pictures = list.getAdapter().getView(1, null, list).findViewById(R.id.pager);
        assertEquals(3, pictures.getAdapter().getCount());

        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // load more
        // The second page adds the remaining 2 of the 12 news. The footer then switches to its
        // all-loaded text.
        assertTrue(waitFor(() -> rows(list) == 12));
        assertEquals("已全部加载", footerText(list));

        Looping.drag(list, 390); // a new page 1: load-more works again
        // The count falls back to 10, so a refresh replaces the rows instead of appending to them.
        assertTrue(waitFor(() -> rows(list) == 10));
        assertEquals("查看更多", footerText(list));
        // Load-more works after a refresh, so reaching the end of the list does not leave paging
        // stuck.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertTrue(waitFor(() -> rows(list) == 12));

        // Positions count the two headers, so position 2 is the first news.
        list.performItemClick(null, 2, 0); // the first news row
        Intent row = nextStarted();
        assertEquals(NewsDetailUI.class.getName(), row.getComponent().getClassName());
        // The detail gets the news id, title and type as extras, and a url built from the id.
        assertEquals(105L, row.getLongExtra("id", -1));
        assertEquals("市公安局召开夏季治安打击整治行动部署会", row.getStringExtra("title"));
        assertEquals("市公安局政治部", row.getStringExtra("type"));
        assertTrue(row.getStringExtra("url").endsWith("/econsole/news/105.html"));

        // A down event and an up event at the same point 50 ms apart make a tap on the shown
        // picture. Here the first picture is news 105 as well.
        long t = SystemClock.uptimeMillis();
        pictures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        Intent picture = nextStarted();
        assertEquals(NewsDetailUI.class.getName(), picture.getComponent().getClassName());
        assertEquals(105L, picture.getLongExtra("id", -1));
    }

    @Test
    public void aFailedPageOffersReloadAndAnEmptyChannelSaysSo() throws Exception {
        NewsFragmentUI ui = openWithChannels();
        // Every request to this server gets 503 with an empty body.
        HttpServer down = server(503, "");
        int port = Config.PORT;
        // The app builds its URLs from Config.PORT, so requests made from now on reach the failing
        // server.
        Config.PORT = down.getAddress().getPort();
        View failed;
        View empty;
        try {
            // the server is down: 防范提示 and its neighbour 便民服务 are made now and fail
            failed = page(ui, 3);
            // Page 4 was never selected. Its view exists because the pager created it next to page
            // 3 while the server was down.
            empty = ((NewsFragmentUI.TabPagerAdapter) ((ViewPager) ui.findViewById(R.id.mViewPager))
                    .getAdapter()).getItem(4).getView();
            View reload = failed.findViewById(R.id.view_reload);
            // This waits only on the failed page's reload view. The empty page's state is checked
            // after the reload below.
            assertTrue(waitFor(() -> reload.getVisibility() == View.VISIBLE));
        } finally {
            Config.PORT = port;
            down.stop(0);
        }
        // The port is restored by now, so this reload asks the usual backend.
        failed.findViewById(R.id.view_reload).performClick();
        PullRefreshListView list = failed.findViewById(R.id.data_list);
        assertTrue(waitFor(() -> rows(list) == 3));
        // A reload that succeeds hides the reload view again.
        assertEquals(View.GONE, failed.findViewById(R.id.view_reload).getVisibility());

        empty.findViewById(R.id.view_reload).performClick(); // 便民服务 has no news
        TextView tips = empty.findViewById(R.id.error_tips);
        // Once the reload succeeds with no news, the page shows the error tip instead of rows.
        assertTrue(waitFor(() -> tips.getVisibility() == View.VISIBLE));
        assertEquals("暂无数据", tips.getText().toString());
    }

    @Test
    public void refreshWhoseAnswerCannotBeReadKeepsTheRows() throws Exception {
        NewsFragmentUI ui = openWithChannels();
        PullRefreshListView list = page(ui, 1).findViewById(R.id.data_list);
        assertTrue(waitFor(() -> rows(list) == 10));

        // a server whose page 1 lacks the picture header
        HttpServer broken = server(200, "{\"status\":\"success\",\"data\":{\"body\":{\"hasNext\":false,"
                + "\"list\":[{\"id\":1,\"title\":\"只有一条\"}]}}}");
        int port = Config.PORT;
        // Only the refresh below reaches this server. Page 1 already loaded from the usual
        // backend.
        Config.PORT = broken.getAddress().getPort();
        try {
            Looping.drag(list, 390);
            // Position 0 is the pull-refresh header. Its hint shows the loading text right after
            // the drag and returns to the idle text once the answer has been handled.
            TextView hint = list.getAdapter().getView(0, null, list).findViewById(R.id.pull_header_hint);
            assertEquals("正在加载…", hint.getText().toString());
            assertTrue(waitFor(() -> "下拉刷新".equals(hint.getText().toString())));
        } finally {
            Config.PORT = port;
            broken.stop(0);
        }
        // The single item in the unreadable answer is dropped, and the 10 earlier rows remain.
        assertEquals(10, rows(list));
        // Position 2 still holds the first news from before the refresh.
        assertEquals("市公安局召开夏季治安打击整治行动部署会", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.title)).getText().toString());
    }
}
