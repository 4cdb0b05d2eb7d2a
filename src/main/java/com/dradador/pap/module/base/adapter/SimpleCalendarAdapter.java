/*
 * Calendar grid adapter that always shows 42 day cells starting on the Sunday of the week holding
 * the 1st. setCalendar builds the new day list off to the side and swaps it in on the main thread.
 * The swap happens immediately when already on the main thread, and through a posted Runnable
 * otherwise. getView greys out days outside the shown month and highlights the clicked cell.
 */
package com.dradador.pap.module.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历一页：所选日期所在月的 6 周 42 天，从该月 1 日所在周的周日开始，前后补上邻月的日子。
 * updateCalendar 可在后台线程调用，新的日子在主线程换上后刷新
 */
public class SimpleCalendarAdapter extends BaseAdapter {
    /**
     * Six weeks of seven days, enough for any month. A 31-day month starting on a Saturday still
     * ends in the sixth row.
     */
    private static final int DAYS = 42;

    private final Context mContext;
    /**
     * Used to hand the rebuilt grid to the main thread when setCalendar is called from elsewhere.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** 当前显示的日子、所在月份（Calendar.MONTH）与选中格 */
    private List<Date> mDates = new ArrayList<Date>();
    /**
     * -1 until the first setCalendar, since no month is shown yet.
     */
    private int mMonth = -1;
    private int mClickedPosition = -1;
    private Date mSelectedDate;

    public SimpleCalendarAdapter(Context context) {
        mContext = context;
    }

    /**
     * 显示 time 所在的月，选中 time 那一天
     */
    public void updateCalendar(long time) {
        // Uses the default time zone and locale, as the rest of the adapter does.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        setCalendar(calendar);
    }

    /**
     * 显示 calendar 所在的月，选中 calendar 那一天
     */
    public void setCalendar(Calendar calendar) {
        final Date selected = calendar.getTime();
        final int month = calendar.get(Calendar.MONTH);
        // Works on a copy so the caller's Calendar is left unchanged.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday that starts the week. If the 1st is a Wednesday (DAY_OF_WEEK
        // 4), it adds 1 − 4 = −3 days; if the 1st is a Sunday, it adds 0.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        final List<Date> dates = new ArrayList<Date>(DAYS);
        int selectedPosition = -1;
        for (int i = 0; i < DAYS; i++) {
            // Matches by date only, ignoring time of day. The selected day lies in the shown
            // month, so it is always found within the 42 cells.
            if (sameDay(day.getTime(), selected)) {
                selectedPosition = i;
            }
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Set at once on the calling thread, while the grid fields below change only when apply
        // runs.
        mSelectedDate = selected;
        final int clicked = selectedPosition;
        // Swaps list, month and clicked cell together so getView never pairs a new list with an
        // old month.
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                mDates = dates;
                mMonth = month;
                mClickedPosition = clicked;
                notifyDataSetChanged();
            }
        };
        // On the main thread the change is applied before this method returns; from another thread
        // it happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            mMainHandler.post(apply);
        }
    }

    /**
     * 第 position 格是否属于当前显示的月
     */
    public boolean isInCurrentMonth(int position) {
        // Compares month numbers only. The grid spans at most three consecutive months, so
        // neighbouring days always carry a different month number.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateAtIndex(position));
        return calendar.get(Calendar.MONTH) == mMonth;
    }

    /**
     * 把第 position 格标为选中
     */
    public void setItemClickState(int position) {
        // Changes only the highlighted cell; mSelectedDate is left unchanged.
        mClickedPosition = position;
        notifyDataSetChanged();
    }

    public Date getDateAtIndex(int position) {
        return mDates.get(position);
    }

    public void setSelectedDate(Date date) {
        mSelectedDate = date;
    }

    public Date getSelectedDate() {
        return mSelectedDate;
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getCount() {
        return mDates.size();
    }

    @Override
    public Date getItem(int position) {
        return mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView for these casts to hold.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.simple_calendar_item, parent, false);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDates.get(position));
        view.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Days from neighbouring months are disabled so the cell style can grey them out.
        view.setEnabled(isInCurrentMonth(position));
        view.setSelected(position == mClickedPosition);
        return view;
    }
}
