/*
 * Tests the app search screen, reached from the home portal's search bar and also built directly.
 * The first test opens MainUI through StartPath, waits until the search bar has a listener, and
 * takes the started search intent with Looping.nextStarted. It then searches a keyword, waits for
 * the single result row, and clicks it to open HtmlActivity with a title and url. The second test
 * checks that a keyword with no match shows a toast and leaves the list empty.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.StartPath;
import com.dradador.pap.module.HtmlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * App search, opened from the home portal's search bar: keyword, results, opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchUITest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each starts from StartPath's reset state rather than what the
        // previous test left.
        StartPath.reset();
    }

    @Test
    public void searchFromTheHomePortalListsMatchingAppsAndOpensOne() throws Exception {
        MainUI main = StartPath.openMain();
        // The click listener is attached asynchronously; before that, performClick would start
        // nothing.
        waitUntil("search bar wired", () -> main.findViewById(R.id.ll_search).hasOnClickListeners());
        main.findViewById(R.id.ll_search).performClick();
        AppSearchUI search = Robolectric.buildActivity(AppSearchUI.class, nextStarted(AppSearchUI.class)).setup().get();
        assertEquals("搜索应用", ((TextView) search.findViewById(R.id.titlebar_title)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("出入");
        search.findViewById(R.id.v_search).performClick();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_right);
        // Item count alone is not enough: the row must also be laid out as a child, for
        // getChildAt(0) below.
        waitUntil("results", () -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);

        results.getChildAt(0).findViewById(R.id.ll_icon).performClick();
        Intent page = nextStarted(HtmlActivity.class);
        assertEquals("出入境预约", page.getStringExtra("title"));
        // Only the fixed start of the url is compared, because a token is appended after it.
        assertTrue(page.getStringExtra("url").startsWith("http://wx.portal.example/wx/app/crjyy?source=szgaapp&token="));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        // Built directly, without going through the home portal.
        AppSearchUI search = Robolectric.buildActivity(AppSearchUI.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个应用");
        search.findViewById(R.id.v_search).performClick();
        waitUntil("toast", () -> "未找到相关应用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_right)).getAdapter().getItemCount());
    }
}
