/*
 * Draws one outlined circle per page of a ViewPager's adapter, centred as a row, with a filled
 * circle over the current page. The page listener, setViewPager and setCurrentItem each keep
 * mCurrentPage in step. The adapter's data observer triggers a new measure and redraw, so the row
 * follows the page count.
 */
package com.dradador.pap.widget.pageindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个圆圈，当前页实心。
 * <p>
 * It follows the pager through an added page-change listener (listeners the caller set on the
 * pager keep working) and redraws when the pager's adapter reports a data change.
 */
public class CirclePageIndicator extends View {

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3 dp, with a gap of two radii between circles. At density 2 that gives a 6 px
     * radius, a 12 px gap and 24 px from one centre to the next.
     */
    private final float mRadius;
    private final float mGap;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int mCurrentPage;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A new page count changes the measured width, so a layout is requested as well as a
            // redraw.
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 2 * mRadius;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    /** Colour of each circle's outline. */
    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    /** Binds to the pager; binding again (for example after new pages came) is allowed. */
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching from the previous pager and adapter first stops rebinding from registering
            // the listener or the observer twice.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mAdapter = view.getAdapter();
        mAdapter.registerDataSetObserver(mDataObserver);
        mViewPager.addOnPageChangeListener(mPageListener);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /** Marks this page and moves the bound pager to it. */
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Set here as well, so the dots update even when no pager is bound.
        mCurrentPage = item;
        invalidate();
    }

    private int getPageCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 2 * mRadius + mGap;
        float contentWidth = count * 2 * mRadius + (count - 1) * mGap;
        // For example, 3 pages with a 6 px radius and a 12 px gap give content of 36 + 24 = 60 px.
        // In a 100 px view without padding the row starts at 20, with centres at 26, 50 and 74.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Shrinking by half the stroke width keeps each outline's outer edge at mRadius, which is
        // the fill's size.
        float strokeRadius = mRadius - mPaintStroke.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * step;
            canvas.drawCircle(cx, cy, strokeRadius, mPaintStroke);
        }
        // Clamped so that a page index left over from a larger adapter still marks the last
        // circle.
        int current = Math.min(mCurrentPage, count - 1);
        canvas.drawCircle(left + mRadius + current * step, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max stops 0 pages from subtracting a gap; the extra 1 covers fractions lost when
        // the float total is cast down.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
