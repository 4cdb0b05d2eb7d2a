/*
 * ViewPager that intercepts every touch, so its page views never receive them, and detects taps
 * itself. onTouchEvent records the down point and asks the parent not to intercept. On up it
 * reports the current item to the listener if the finger moved less than the system touch slop on
 * both axes. Every event still goes to ViewPager's own handling, so swiping keeps working.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 图片轮播用的 ViewPager：所有触摸由它自己处理（页面本身不接点击），手指按下后不让外层
 * （如 ListView）截走横向滑动；一次没有移动的轻点交给 OnSingleTouchListener，参数是当前页号
 */
public class ImageViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(int currItem);
    }

    private OnSingleTouchListener onSingleTouchListener;
    /**
     * System touch slop scaled for the screen density; movement below it counts as a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public ImageViewPager(Context context) {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        onSingleTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so touches are handled in onTouchEvent and never by the pages.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A non-empty adapter is required so that getCurrentItem is a valid page; e.g.
                // with a slop of 16 px, a 10 px drift on each axis still counts as a tap.
                if (onSingleTouchListener != null && getAdapter() != null && getAdapter().getCount() > 0
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    onSingleTouchListener.onSingleTouch(getCurrentItem());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
