/*
 * Builds NotifyListUI and NotifyDetailUI directly under Robolectric, against the backend at the
 * default Config, and waits on the main looper with NewsFragmentUITest's waitFor. It counts rows
 * and reads the footer with NewsFragmentTest's helpers. The list test goes from the list's first
 * page to load-more, to the detail that a row opens, then to a notice detail built from its title
 * and GUID. The second test covers a GUID the backend does not know.
 */
package com.dradador.pap.module.news.ui;

import static com.dradador.pap.module.news.ui.NewsFragmentTest.footerText;
import static com.dradador.pap.module.news.ui.NewsFragmentTest.rows;
import static com.dradador.pap.module.news.ui.NewsFragmentUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Notices: the list (NotifyListUI, channel 1) with load-more, and one notice's detail
 * (NotifyDetailUI) by its GUID. Nothing in this version opens either screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyListUITest {

    @Test
    public void noticesAreListedAndANoticeIsShown() throws Exception {
        NotifyListUI ui = Robolectric.buildActivity(NotifyListUI.class).setup().get();
        PullRefreshListView list = ui.findViewById(R.id.data_list);
        // All 4 notices arrive in the first page.
        assertTrue(waitFor(() -> rows(list) == 4));
        assertEquals("公示公告", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());

        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // there is no page 2
        // The footer switches to its all-loaded text and no rows are added.
        assertTrue(waitFor(() -> "已全部加载".equals(footerText(list))));
        assertEquals(4, rows(list));

        // Position 1 is the first notice, and it opens news 101.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(ui).getNextStartedActivity();
        assertEquals(NewsDetailUI.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("/econsole/news/101.html"));
        // The row's intent carries the channel number as an int extra.
        assertEquals(1, open.getIntExtra("channel_id", 0));

        // The detail screen reads its title and GUID from these extras. It keeps the content view
        // hidden until the notice arrives.
        NotifyDetailUI detail = Robolectric.buildActivity(NotifyDetailUI.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyDetailUI.class)
                        .putExtra("TITLE", "出入境证件受理点迁址公告")
                        .putExtra("GUID", "9b7e3d20-5c44-4e8f-8a61-2c0f9e6d7a35")).setup().get();
        View content = detail.findViewById(R.id.detail_content);
        assertTrue(waitFor(() -> content.getVisibility() == View.VISIBLE));
        assertEquals("出入境证件受理点迁址公告", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The summary joins the publish time and the publisher into one line.
        assertEquals("发布时间：2024-05-26 10:30　发布人：出入境管理支队",
                ((TextView) detail.findViewById(R.id.summary)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.content)).getText().toString().startsWith("园区出入境证件受理点"));
    }

    @Test
    public void anUnknownNoticeKeepsLoadingAndSaysWhy() throws Exception {
        NotifyDetailUI detail = Robolectric.buildActivity(NotifyDetailUI.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyDetailUI.class)
                        .putExtra("TITLE", "?").putExtra("GUID", "no-such-guid")).setup().get();
        assertTrue(waitFor(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast())));
        // When the notice cannot be found, the screen shows only the toast. The content stays
        // hidden and the loading view stays on.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_content).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_loading).getVisibility());
    }
}
