package com.dradador.pap.module.banjian;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.banjian.bean.BanjianItem;
import com.dradador.pap.module.banjian.detail.BanjianDetailUI;
import com.dradador.pap.module.profile.ui.MyBusinessUI;
import com.dradador.pap.widget.CalendarDialog;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My cases: the status tabs, paging, the search dialog with its calendar, and the row
 * that opens the detail; against stubs/backend/routes_matters.py.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBanjianUITest {

    /** Searches by name part and a start day of March 2019 picked in the calendar. */
    private static void search(MyBanjianUI ui, String name, int day) {
        oper(ui);
        Dialog search = ShadowDialog.getLatestDialog();
        type(root(search), R.id.et_searchkey, name);
        touch(search.findViewById(R.id.et_startdate));
        CalendarDialog calendar = (CalendarDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(2019, 2, day);
        calendar.findViewById(R.id.bu_ok).performClick();
        assertEquals(String.format("2019-03-%02d  ", day), text(root(search), R.id.et_startdate));
        search.findViewById(R.id.bu_search).performClick();
    }

    @After
    public void close() {
        closeAll();
    }

    private static PullRefreshListView list(MyBanjianUI ui) {
        return ui.findViewById(R.id.banjianlistview);
    }

    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void casesArePagedSearchedByNameAndDateAndOpenTheirDetail() throws Exception {
        String guid = freshUser();
        MyBusinessUI business = start(MyBusinessUI.class, null);
        business.findViewById(R.id.view_my_matters).performClick();
        MyBanjianUI ui = follow(MyBanjianUI.class);

        // Waiting tab: 12 cases, 10 a page; "more" brings the last two and ends paging.
        PullRefreshListView list = list(ui);
        waitRows("first page", list, 10);
        Looping.refreshesTwice(list);
        waitRows("first page again", list, 10);
        assertEquals("查看更多", footer(list));
        loadMore(list);
        waitRows("second page", list, 12);
        assertEquals("已全部加载", footer(list));

        // A search by date after that: its first page can be paged again, and page 2 keeps the
        // search (11 cases from 2 March on; not 户口迁移（投靠）of 1 March).
        search(ui, "", 2);
        waitRows("searched first page", list, 10);
        assertEquals("查看更多", footer(list));
        loadMore(list);
        waitRows("searched second page", list, 11);
        assertEquals("居民身份证换领", ((BanjianItem) data(list).getItem(10)).ProjectCaseName);

        // Search: name part and a start date picked in the calendar.
        search(ui, "证", 4);
        // 证 from 4 March on: 港澳通行证签注, 户籍证明开具, 居住证签注, 临时身份证办理.
        waitRows("search result", list, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(((BanjianItem) data(list).getItem(i)).ProjectCaseName.contains("证"));
        }

        // A row opens the detail of that case, with the tab it came from.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        Intent detail = Looping.nextStarted(BanjianDetailUI.class);
        BanjianItem second = (BanjianItem) data(list).getItem(1);
        assertEquals(second.ProjectGuid, detail.getStringExtra("id"));
        assertEquals(second.type, detail.getStringExtra("type"));
        assertEquals("4", detail.getStringExtra("currenttab"));
        assertTrue(second.ProjectGuid.startsWith(guid));

        // The finished tab lists the three finished cases.
        ((RadioButton) ui.findViewById(R.id.tv_ended)).setChecked(true);
        Looping.waitUntil("finished tab", () -> list(ui) != list && rows(list(ui)) == 3);

        // A name that a URL cannot carry as it is ("%") is sent encoded: no case has it.
        search(ui, "证%", 4);
        waitRows("no case", list(ui), 0);
    }

    @Test
    public void anotherUserGetsTheirOwnCasesNotTheCachedList() throws Exception {
        freshUser();
        MyBanjianUI first = start(MyBanjianUI.class, null);
        waitRows("first user", list(first), 10);
        closeAll();

        String other = freshUser();
        MyBanjianUI second = start(MyBanjianUI.class, null);
        Looping.waitUntil("second user's cases", () -> rows(list(second)) == 10
                && ((BanjianItem) data(list(second)).getItem(0)).ProjectGuid.startsWith(other));
        assertEquals(other, SharePrefManager.getGuid());
    }
}
