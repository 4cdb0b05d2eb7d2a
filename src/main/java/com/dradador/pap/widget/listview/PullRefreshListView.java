/*
 * Adds a stretchable header above and a stretchable footer below a ListView's rows, and turns
 * drags at either end into refresh and load-more requests. While the finger drags, onTouchEvent
 * grows the header's layout height or the footer content's bottom margin. On release it starts a
 * refresh or a load if the stretch passes its threshold, then animates both back. One Scroller
 * serves both animations, and mScrollBack tells computeScroll which one it drives, so starting one
 * snaps the other to rest. After a PullListener callback, the caller ends the busy state with
 * stopRefresh or stopLoadMore.
 */
package com.dradador.pap.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradador.pap.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * <p>
 * The refresh header is the first header view and the load-more footer the last footer view, so
 * getHeaderViewsCount()/getFooterViewsCount() count them. Load-more is off until
 * setPullLoadEnable(true); loadFull(true) stops it until loadFull(false).
 */
public class PullRefreshListView extends ListView {

    /** 下拉刷新 / 加载更多回调 */
    public interface PullListener {
        void onRefresh();

        void onMore();
    }

    /**
     * Shared by the header and footer texts; only the footer uses STATE_FULL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_FULL = 3;

    /** Finger movement is divided by this, so the header follows at a slower pace. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    private final Scroller mScroller;
    private int mScrollBack;
    /**
     * -1 means there is no previous touch position; onTouchEvent measures each move from this raw
     * Y.
     */
    private float mLastY = -1;
    private PullListener mListener;

    private final View mHeaderView;
    private final View mHeaderContent;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    /**
     * The height a pull must exceed to trigger a refresh, and the height the header keeps while
     * refreshing.
     */
    private final int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh or setPullRefreshEnable(false); while it is set,
     * further pulls do not start another refresh.
     */
    private boolean mPullRefreshing = false;

    private final View mFooterView;
    private final View mFooterContent;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    /** How far the footer must be pulled up to load more. */
    private final int mLoadMoreDelta;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore, loadFull(true) or setPullLoadEnable(false);
     * canLoadMore refuses while it is set.
     */
    private boolean mPullLoading = false;
    private boolean mLoadFull = false;
    /**
     * Guards setAdapter so the footer is added only on the first call.
     */
    private boolean mFooterAdded = false;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);

        // A ListView measures a row of height 0 without a limit; inside a LinearLayout the
        // header's height (0 until pulled) holds.
        LinearLayout header = new LinearLayout(context);
        // Inflating against the wrapper gives mHeaderView LinearLayout.LayoutParams, which
        // setHeaderVisibleHeight casts to.
        mHeaderView = inflater.inflate(R.layout.pull_refresh_header, header, false);
        header.addView(mHeaderView);
        mHeaderContent = mHeaderView.findViewById(R.id.pull_header_content);
        mHeaderProgress = mHeaderView.findViewById(R.id.pull_header_progress);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.pull_header_hint);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.pull_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        // Added as a non-selectable header with no data object.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.pull_refresh_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.pull_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.pull_footer_progress);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.pull_footer_hint);
        mLoadMoreDelta = getResources().getDimensionPixelSize(R.dimen.pull_refresh_load_more_delta);
        // The footer's text and progress stay hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer click uses the same guard as a pull, so it does nothing while loading,
                // when the list is full or when load-more is off.
                if (canLoadMore()) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, here, so that it stays after any footer the caller added.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullListener(PullListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The content is made INVISIBLE rather than GONE; it is the collapse to height 0 below
        // that hides the header.
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
        if (!enable) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(VISIBLE);
            // Re-enabling shows the full message if loadFull(true) was called in the meantime.
            setFooterState(mLoadFull ? STATE_FULL : STATE_NORMAL);
        } else {
            mPullLoading = false;
            // The margin is collapsed before hiding, so a later re-enable starts from rest.
            setFooterBottomMargin(0);
            mFooterContent.setVisibility(GONE);
        }
    }

    /**
     * true: every page is loaded, load-more stops and the footer says so; false: load-more works
     * again.
     */
    public void loadFull(boolean full) {
        mLoadFull = full;
        // Marking the list full also ends a load in flight, so a later stopLoadMore does nothing.
        // Unmarking it leaves the loading text of a running load untouched.
        if (full) {
            mPullLoading = false;
        }
        if (!mPullLoading) {
            setFooterState(full ? STATE_FULL : STATE_NORMAL);
        }
    }

    /** Ends a refresh: the header slides back up. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight animates the header down to 0.
            resetHeaderHeight();
        }
    }

    /** Ends a load-more. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(mLoadFull ? STATE_FULL : STATE_NORMAL);
        }
    }

    /** Shows the current time as the last refresh time in the header. */
    public void updateRefreshTime() {
        // Month, day and 24-hour time in the default locale, without the year.
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
        mHeaderTime.setText(getContext().getString(R.string.pull_header_time, time));
        mHeaderTime.setVisibility(VISIBLE);
    }

    private boolean canLoadMore() {
        return mEnablePullLoad && !mPullLoading && !mLoadFull;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onMore();
        }
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.pull_header_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.pull_loading);
        } else {
            mHeaderHint.setText(R.string.pull_header_normal);
        }
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_READY) {
            mFooterHint.setText(R.string.pull_footer_ready);
        } else if (state == STATE_LOADING) {
            mFooterHint.setText(R.string.pull_loading);
        } else if (state == STATE_FULL) {
            mFooterHint.setText(R.string.pull_footer_full);
        } else {
            mFooterHint.setText(R.string.pull_footer_normal);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0 so that pulling back up past the start cannot make the height negative.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // For example, a finger moving 90 px down arrives as 50 px (90 / 1.8) of extra header
        // height.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // While refreshing, the hint keeps its loading text however far the header is pulled.
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to the first position so the growing header stays in view.
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        // The state is judged on the unclamped margin, before setFooterBottomMargin clamps
        // negatives to 0.
        setFooterState(margin > mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        setFooterBottomMargin(margin);
    }

    /** Slides the header back: to its full height while refreshing, else out of sight. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing is done when the header is already collapsed, or when it is refreshing and no
        // taller than the rest height, so a refreshing header stays open.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // For example, refreshing at height 150 with a rest height of 100 scrolls from 150 by -50;
        // when not refreshing, it scrolls by -150 down to 0.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        // The shared Scroller is about to restart, so a running footer slide is finished at once
        // instead.
        if (mScrollBack == SCROLL_BACK_FOOTER && !mScroller.isFinished()) {
            setFooterBottomMargin(0);
        }
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        // While the header animation owns the Scroller, the footer snaps to rest instead of taking
        // the Scroller over.
        if (margin > 0 && mScrollBack == SCROLL_BACK_HEADER && !mScroller.isFinished()) {
            setFooterBottomMargin(0);
        } else if (margin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * The header on top, or the first row when the header, at rest (no height), is left out of
     * the rows shown.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0 || (getFirstVisiblePosition() == 1
                && getHeaderVisibleHeight() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean atBottom() {
        // Once setAdapter has added the footer, the last position is the footer itself, so this
        // holds when the footer is at least partly on screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move can arrive with no down recorded here; such an event then starts measuring from
        // its own position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins when both ends qualify. A pull starts only on a downward
                // move, but once the header is open, upward moves can shrink it again.
                if (mEnablePullRefresh && atTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (canLoadMore() && atBottom() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped so that an upward finger movement grows the footer
                    // margin.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL
                mLastY = -1;
                if (atTop() && mEnablePullRefresh && !mPullRefreshing
                        && getHeaderVisibleHeight() > mHeaderHeight) {
                    // Starting the refresh first makes the resetHeaderHeight call below settle the
                    // header at its rest height instead of 0.
                    startRefresh();
                }
                if (atBottom() && canLoadMore() && getFooterBottomMargin() > mLoadMoreDelta) {
                    startLoadMore();
                }
                // Both resets run on every release, so any stretch that did not start work slides
                // back.
                resetHeaderHeight();
                resetFooterHeight();
                break;
        }
        // The list still receives every event, so normal scrolling and clicks continue alongside
        // the stretching.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame copies the Scroller's current value into whichever view mScrollBack
            // names. postInvalidate asks for the next frame until the Scroller finishes.
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
