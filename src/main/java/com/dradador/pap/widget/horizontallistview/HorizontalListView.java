/*
 * Lays out every adapter item in one row from left to right, shifted left by a scroll offset that
 * horizontal drags change within the content width. Touches reach a GestureDetector before normal
 * dispatch. A drag moves mScrollX and requests a layout, which re-places all children. A tap finds
 * the child under the finger and reports it as an item click.
 */
package com.dradador.pap.widget.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：各项从左到右依次排开，可左右拖动，点击一项时通知 OnItemClickListener。
 * 项数不多（几张图片），所以每次布局都为全部项建立视图。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * How far the row is shifted left, kept between 0 and the amount by which the content is wider
     * than the view.
     */
    private int mScrollX;
    /**
     * Total row width including both paddings; onLayout sets it and scrollContentBy uses it as the
     * scroll limit.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and the tap
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left.
                scrollContentBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index equals the adapter position because onLayout adds
                        // exactly one child per item, in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mScrollX = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // getView always gets a null convertView, so no view is reused between layout passes.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            // A positive width is used exactly; WRAP_CONTENT and MATCH_PARENT both measure at the
            // child's natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The size is always the inner height; a positive layout height only makes it an upper
            // bound rather than an exact size.
            int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0),
                    lp.height > 0 ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            // Scrolling works by re-laying out children at their unscrolled x minus mScrollX, not
            // through View scrolling.
            child.layout(x - mScrollX, getPaddingTop(), x - mScrollX + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
    }

    private void scrollContentBy(int dx) {
        // For example, three 100 px items with no padding in a 250 px view give content 300 and
        // max 50, so a drag of 80 from 0 stops at 50.
        int max = Math.max(0, mContentWidth - getWidth());
        int target = Math.max(0, Math.min(max, mScrollX + dx));
        if (target != mScrollX) {
            mScrollX = target;
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the detector consumes do not reach super.dispatchTouchEvent.
        return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
