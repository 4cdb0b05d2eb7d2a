/*
 * Runs a month-calendar picker on a ViewPager that reports an almost endless page count but reuses
 * five inflated month grids in a ring. Each page shows a month counted relative to
 * mCurrentCalendar, and settling on a new page shifts that date by one month. Tapping a day of the
 * shown month selects it and updates the title. On finish the activity returns the selected day as
 * yyyy-MM-dd, and it also broadcasts that day when it was launched with a "flag" extra. Without a
 * selection it returns RESULT_CANCELED.
 */
package com.dradador.pap.module.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DateFormatUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.base.adapter.SimpleCalendarAdapter;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历主界面
 *
 */
public class SimpleCalendar extends BaseActivity implements TitleBar.OnClickOperButtonListener {
    public static final String START = "start";
    public static final String END = "end";

    /**
     * The broadcast sent by sendBrocadcaset uses this action and carries the "day" and "flag"
     * extras.
     */
    public static final String check_day_action="com.dradador.pap.check_day_action";

    /**
     * 日历中支持的最大月显示数量
     */
    private static final int CALENDAR_INSTANCE_COUNT = 5;
    /**
     * GridView延迟初始化的Tag标记
     */
    private static final int TAG_KEY_GRIDVIEW_INIITALIZE = 0x1FFFFFFF;

    /**
     * 当前选择的日期时间
     */
    public static final String EXTRA_CALENDAR_DATETIME = "calendar_datetime";

    private ViewPager mPager;
    private CalendarPagerAdapter mPagerAdapter;
    /**
     * The date that pages are computed from and that finish returns; it is changed by day taps and
     * by page changes.
     */
    private Calendar mCurrentCalendar;
    /**
     * Scratch calendar for month arithmetic; every use resets it from mCurrentCalendar first, so
     * its earlier value never leaks into a result.
     */
    private Calendar mCommonCalendar;
    /**
     * The title bar shows the date, and its action button is what onOperClick handles.
     */
    private TitleBar mCurrentDate;
    /**
     * 是否已选择过一次日历
     */
    private boolean mCalendarSelected;
    
    /**
     * A null or empty flag means finish sends no broadcast.
     */
    private String flag; //在哪个页面启用这个activity的标识
    
    @Override
    public void finish() {
        // For example, after a day is tapped the caller receives RESULT_OK with that day as
        // "yyyy-MM-dd" under EXTRA_CALENDAR_DATETIME.
        if (mCalendarSelected) {
            Intent data = new Intent();
            String day=DateFormatUtil.formatDate("yyyy-MM-dd", mCurrentCalendar.getTime());
            data.putExtra(EXTRA_CALENDAR_DATETIME, day);
            setResult(RESULT_OK, data);
            
            if(!TextUtils.isEmpty(flag)){
            	sendBrocadcaset(flag, day);
            }
        } else {
            // This also replaces the RESULT_OK that onOperClick sets just before calling finish.
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag=getIntent().getStringExtra("flag");
        setContentView(R.layout.simple_calendar_main);

        // Both calendars start at the current clock time, so the first page shows this month.
        mCommonCalendar = Calendar.getInstance();
        mCurrentCalendar = Calendar.getInstance();
        mCurrentDate = (TitleBar) findViewById(R.id.current_datetime);
        mCurrentDate.setTitle(DateFormatUtil.formatDate("yyyy-MM-dd", new Date(getNowTime())));
        mCurrentDate.setOnOperButtonClickListener(this);
        mPager = (ViewPager) findViewById(R.id.calendar_switcher);
        // The adapter is kept in a field because processCalendarChange needs getViewAtPosition.
        mPager.setAdapter(mPagerAdapter = new CalendarPagerAdapter());
        mPager.setOnPageChangeListener(new CalendarPageChangeListener());

        // Starts near the middle of the huge count so the user can swipe both ways. The remainder
        // is subtracted so the start falls on slot 0: MAX_VALUE/2 = 1073741823, whose remainder
        // mod 5 is 3, giving position 1073741820.
        int pos = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % CALENDAR_INSTANCE_COUNT;
        mPager.setCurrentItem(pos);

    }

    /**
     * The tag stops a second fill of the same view from starting while one is still running. It is
     * reset once the fill ends. The fill sets the grid's adapter and reads the pager, so it runs on
     * the main thread.
     */
    private void asyncInstantiateGridView(final View contextView, final int position) {
        final Boolean initializing = (Boolean) contextView.getTag(TAG_KEY_GRIDVIEW_INIITALIZE);
        if (initializing != null && initializing) {
            return;
        }

        contextView.setTag(TAG_KEY_GRIDVIEW_INIITALIZE, true);
        instantiateGridView(contextView, position);
        contextView.setTag(TAG_KEY_GRIDVIEW_INIITALIZE, false);
    }

    /**
     * Fills the grid with the month that is (position - current slot) months away from the current
     * date, the offset taken the shorter way round the ring of slots.
     */
    private void instantiateGridView(View contextView, int position) {
        GridView gridView = (GridView) contextView.findViewById(R.id.calendar_main);
        // A grid's adapter is created on the first fill and reused on every later fill of that
        // recycled view.
        SimpleCalendarAdapter resolvedAdapter = (SimpleCalendarAdapter) gridView.getAdapter();
        if (resolvedAdapter == null) {
            resolvedAdapter = new SimpleCalendarAdapter(this);
            gridView.setAdapter(resolvedAdapter);
        }
        final SimpleCalendarAdapter adapter = resolvedAdapter;
        int currentPosition = mPager.getCurrentItem() % CALENDAR_INSTANCE_COUNT;
        // This is the offset around the five-slot ring: with the current slot 0, slot 4 gives
        // (4+5)%5 = 4, which is above 2 and becomes -1, the previous month; slot 2 stays +2.
        int delta = (position - currentPosition + CALENDAR_INSTANCE_COUNT) % CALENDAR_INSTANCE_COUNT;
        if (delta > CALENDAR_INSTANCE_COUNT / 2) {
            delta -= CALENDAR_INSTANCE_COUNT;
        }
        if (delta == 0) {
            adapter.updateCalendar(getNowTime());
        } else if (delta > 0) {
            adapter.updateCalendar(getNextMonthTime(delta));
        } else {
            adapter.updateCalendar(getLastMonthTime(-delta));
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells outside the shown month are ignored, so they can never become the
                // selection.
                if (adapter.isInCurrentMonth(position)) {
                    adapter.setItemClickState(position);
                    Date selectedDate = adapter.getDateAtIndex(position);
                    adapter.setSelectedDate(selectedDate);
                    mCommonCalendar.setTime(selectedDate);
                    mCurrentCalendar.setTime(selectedDate);
                    mCurrentDate.setTitle(DateFormatUtil.formatDate("yyyy-MM-dd", selectedDate));
                    // Setting this flag makes finish return the date, until a page change clears
                    // it.
                    mCalendarSelected = true;
                }
            }
        });
    }

    /**
     * The base for all pages is the picker's current date, not the system clock, after the first
     * call.
     */
    private long getNowTime() {
        return mCurrentCalendar.getTimeInMillis();
    }

    private long getLastMonthTime(int delta) {
        synchronized (mCommonCalendar) {
            mCommonCalendar.setTimeInMillis(getNowTime());
            // Calendar.add clamps the day to the target month's length, so day 31 moved into a
            // 30-day month lands on day 30.
            mCommonCalendar.add(Calendar.MONTH, -delta);
            return mCommonCalendar.getTimeInMillis();
        }
    }

    private long getNextMonthTime(int delta) {
        synchronized (mCommonCalendar) {
            mCommonCalendar.setTimeInMillis(getNowTime());
            mCommonCalendar.add(Calendar.MONTH, delta);
            return mCommonCalendar.getTimeInMillis();
        }
    }

    private class CalendarPagerAdapter extends PagerAdapter {
        /**
         * The initial capacity works out to 5 + 2 + 2 - 1 = 8, but only five views are ever added.
         */
        private final List<View> mCalendarGrids = new ArrayList<View>(CALENDAR_INSTANCE_COUNT + CALENDAR_INSTANCE_COUNT / 2
                + CALENDAR_INSTANCE_COUNT / 2 - CALENDAR_INSTANCE_COUNT % 2);

        CalendarPagerAdapter() {
            final int calendarListSize = CALENDAR_INSTANCE_COUNT;
            // All five grids are inflated up front, and every page position reuses one of them.
            for (int i = 0; i < calendarListSize; ++i) {
                View view = View.inflate(SimpleCalendar.this, R.layout.simple_calendar, null);
                mCalendarGrids.add(view);
            }
        }

        private View getViewAtPosition(int position) {
            return mCalendarGrids.get(position % CALENDAR_INSTANCE_COUNT);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE makes the ring look endless; the real views are chosen by position
            // % 5.
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that belongs to this position's slot from the container.
            int pos = position % CALENDAR_INSTANCE_COUNT;
            View view = mCalendarGrids.get(pos);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = position % CALENDAR_INSTANCE_COUNT;
            View view = mCalendarGrids.get(pos);
            // A view can have only one parent, and addView throws if it already has one, so it is
            // detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, 0);
            asyncInstantiateGridView(view, pos);
            // The key object is the slot index, which isViewFromObject matches against the same
            // list.
            return pos;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == mCalendarGrids.get((Integer) object);
        }
    }

    private class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The last selected raw pager position, used to tell the direction of the next change.
         */
        private int mCurrentPosition;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Before any page view is attached, as with the first setCurrentItem, the position is
            // only recorded and the month is not shifted.
            if (mPager.getChildCount() <= 0) {
                mCurrentPosition = position;
            } else {
                processCalendarChange(mCurrentPosition, position);
                mCurrentPosition = position;
            }
        }

        private void processCalendarChange(int oldPosition, int newPosition) {
            if (oldPosition != newPosition) {
                // Changing months drops the earlier day selection, so finish returns
                // RESULT_CANCELED unless a day is tapped again.
                mCalendarSelected = false;
                View currentView = mPagerAdapter.getViewAtPosition(newPosition);
                synchronized (mCommonCalendar) {
                    mCommonCalendar.setTime(mCurrentCalendar.getTime());
                    SimpleCalendarAdapter adapter =
                            (SimpleCalendarAdapter) ((GridView) currentView.findViewById(R.id.calendar_main)).getAdapter();
                    if (adapter != null) {
                        // A larger raw position means a forward swipe: for example 1073741820 to
                        // 1073741821 adds one month. The second test treats a move from slot 4 to
                        // slot 0 as forward as well.
                        if (newPosition > oldPosition || (newPosition % CALENDAR_INSTANCE_COUNT == 0 && oldPosition % CALENDAR_INSTANCE_COUNT == CALENDAR_INSTANCE_COUNT - 1)) {
                            // Next month.
                            mCommonCalendar.add(Calendar.MONTH, 1);
                        } else {
                            // Last month.
                            mCommonCalendar.add(Calendar.MONTH, -1);
                        }
                        // After the shift, the title and mCurrentCalendar both take the adapter's
                        // selected date, so later pages are computed from that date.
                        adapter.setCalendar(mCommonCalendar);
                        mCurrentDate.setTitle(DateFormatUtil.formatDate("yyyy-MM-dd", adapter.getSelectedDate()));
                        mCurrentCalendar.setTime(adapter.getSelectedDate());
                    }
                }
            }
        }
    }

	/**
	 * finish() sets the result again afterward, replacing this one: with the picked date if a day
	 * was selected, otherwise with RESULT_CANCELED. The empty day is broadcast only when no day was
	 * picked, since finish() broadcasts a picked one.
	 */
	@Override
	public void onOperClick() {
		 Intent data = new Intent();
         data.putExtra(EXTRA_CALENDAR_DATETIME, "");                                                                       
         setResult(RESULT_OK, data);
         if(!TextUtils.isEmpty(flag) && !mCalendarSelected){
        	sendBrocadcaset(flag, "");
         }
         finish();
	}
	
	/**
	 * Sends an app-wide broadcast with check_day_action that carries the chosen day, or "",
	 * together with the launch flag.
	 */
	private void sendBrocadcaset(String flag,String select_day){
	   Intent intent=new Intent();
	   intent.putExtra("day", select_day);
	   intent.putExtra("flag", flag);
	   intent.setAction(check_day_action);
	   sendBroadcast(intent);
   }

}
