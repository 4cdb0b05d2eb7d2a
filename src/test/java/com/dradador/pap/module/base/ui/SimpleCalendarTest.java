/*
 * Drives the calendar picker opened with flag "start". The tests find the grid page for a month
 * among the ViewPager's children, tap days and change pages, then confirm through the title bar
 * button. A tapped day of the shown month sets the title, is returned as the result and is
 * broadcast with the day and flag. A spill-over cell or a page change leaves nothing picked, so
 * confirming cancels. Dates are compared as yyyy-MM-dd strings throughout.
 */
package com.dradador.pap.module.base.ui;

import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.base.adapter.SimpleCalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Calendar picker (SimpleCalendar): a day tapped on the shown month is returned, and broadcast
 * when the caller gave a flag.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleCalendarTest {

    /**
     * Locale.US keeps the digits ASCII whatever the default locale is, so formatted days compare
     * equal to the title text.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static SimpleCalendar open() {
        // The flag extra is expected back unchanged in the broadcast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleCalendar.class).putExtra("flag", "start");
        return Robolectric.buildActivity(SimpleCalendar.class, intent).setup().get();
    }

    /** The grid of the page showing the month of the given day, once filled. */
    private static GridView pageOf(SimpleCalendar screen, Calendar month) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.calendar_switcher);
        // A one-element array, so the lambda can hand the found grid back out.
        final GridView[] found = new GridView[1];
        waitUntil("month filled", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.calendar_main);
                SimpleCalendarAdapter adapter = (SimpleCalendarAdapter) grid.getAdapter();
                // A page counts only once its adapter has all 42 cells and a selected date on the
                // same day as month. Other pages the pager holds are skipped by this match.
                if (adapter != null && adapter.getCount() == 42 && adapter.getSelectedDate() != null
                        && DAY.format(adapter.getSelectedDate()).equals(DAY.format(month.getTime()))) {
                    found[0] = grid;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Returns the first cell whose date formats to day, and fails the test instead of returning -1
     * when the day is not in the grid.
     */
    private static int indexOf(SimpleCalendarAdapter adapter, String day) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (DAY.format(adapter.getDateAtIndex(i)).equals(day)) return i;
        }
        throw new AssertionError(day + " not shown");
    }

    private static String title(SimpleCalendar screen) {
        return ((TextView) screen.findViewById(R.id.current_datetime).findViewById(R.id.titlebar_title))
                .getText().toString();
    }

    @Test
    public void pickedDayIsReturnedAndBroadcast() throws Exception {
        SimpleCalendar screen = open();
        Calendar today = Calendar.getInstance();
        assertEquals(DAY.format(today.getTime()), title(screen));
        GridView grid = pageOf(screen, today);

        Calendar pick = (Calendar) today.clone();
        // Day 15 exists in every month, so the pick always lands in the shown month.
        pick.set(Calendar.DAY_OF_MONTH, 15);
        String day = DAY.format(pick.getTime());
        int index = indexOf((SimpleCalendarAdapter) grid.getAdapter(), day);
        // performItemClick with a null view fires the grid's item click listener for that position
        // and id.
        grid.performItemClick(null, index, index);
        assertEquals(day, title(screen));

        // The title bar's button confirms the pick.
        screen.findViewById(R.id.current_datetime).findViewById(R.id.titlebar_oper).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(day, shadowOf(screen).getResultIntent().getStringExtra(SimpleCalendar.EXTRA_CALENDAR_DATETIME));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("one broadcast for one tap", 1, sent.size());
        Intent last = sent.get(sent.size() - 1);
        assertEquals(SimpleCalendar.check_day_action, last.getAction());
        assertEquals(day, last.getStringExtra("day"));
        assertEquals("start", last.getStringExtra("flag"));
    }

    @Test
    public void spillOverDaysAndPagingLeaveNothingPicked() throws Exception {
        SimpleCalendar screen = open();
        Calendar today = Calendar.getInstance();
        GridView grid = pageOf(screen, today);
        // The last cell always belongs to the next month.
        grid.performItemClick(null, 41, 41);
        assertEquals(DAY.format(today.getTime()), title(screen));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.calendar_switcher);
        // Waits for three pages, each with its 42 cells, before changing page; any page without an
        // adapter or with fewer cells keeps the wait going.
        waitUntil("neighbour pages filled", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                SimpleCalendarAdapter a = (SimpleCalendarAdapter) ((GridView) pager.getChildAt(i)
                        .findViewById(R.id.calendar_main)).getAdapter();
                if (a == null || a.getCount() != 42) return false;
            }
            return pager.getChildCount() == 3;
        });
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // Calendar.add keeps the day where it can and clamps it otherwise, e.g. 31 January becomes
        // 28 or 29 February; the title is expected to show that same day.
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        assertEquals(DAY.format(next.getTime()), title(screen));
        assertNotNull(pageOf(screen, next));

        screen.findViewById(R.id.current_datetime).findViewById(R.id.titlebar_oper).performClick();
        // Nothing was picked, so confirming returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
