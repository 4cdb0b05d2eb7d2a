/*
 * GridView whose cells can be reordered by dragging. A long press runs the caller's own long-click
 * listener first, then sets dragPosition. When the adapter supplies a copy of the cell through
 * AbsDragAdapter.inflateView, that copy is added as a floating window over the grid. While
 * dragPosition is valid the grid takes all touches. Each move repositions the copy and offers the
 * cell under the finger to OnChanageListener.onChange, which updates dragPosition when it returns
 * true. Up or cancel removes the copy, resets dragPosition and calls afterChange.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradador.pap.base.AbsDragAdapter;

/**
 * 可拖动排序的网格（放在滚动视图中，按内容全部展开）：长按一格开始拖动，这一格的副本
 * （适配器为 AbsDragAdapter 时由 inflateView 生成）跟着手指移动；手指移到另一格时询问
 * OnChanageListener.onChange(from, to)，它返回 true 即算移动成功；松手时调用 afterChange
 */
public class OceanDragGridView<T> extends GridView {

    /** 拖动中位置变化与拖动结束的监听 */
    public interface OnChanageListener {
        boolean onChange(int from, int to);

        void afterChange();
    }

    private OnChanageListener changeListener;
    /**
     * INVALID_POSITION means no drag is in progress; any other value is the cell being dragged and
     * switches touch handling to drag mode.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private WindowManager.LayoutParams dragParams;
    /**
     * downX/downY are the last down point in grid coordinates; offsetX/offsetY are that point's
     * offset inside the dragged cell, kept so the copy stays under the same spot of the finger.
     */
    private int downX, downY, offsetX, offsetY;

    public OceanDragGridView(Context context) {
        super(context);
    }

    public OceanDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OceanDragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        changeListener = listener;
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two bits
     * hold the mode; AT_MOST then lets the grid take the full height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在滚动视图中展开全部行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * 长按先交给调用者的监听，再开始拖动这一格
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With no caller listener the long click counts as handled; otherwise the caller's
                // return value is passed back, but the drag starts either way.
                boolean handled = listener == null || listener.onItemLongClick(parent, view, position, id);
                startDrag(view, position);
                return handled;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // Once dragging, every event is intercepted, so neither the children nor the grid's own
        // scrolling see the rest of the gesture.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDragView((int) ev.getRawX(), (int) ev.getRawY());
                // pointToPosition uses grid coordinates, while the floating copy is placed with
                // raw screen coordinates.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Example: dragging cell 2 over cell 5 calls onChange(2, 5). If it returns true,
                // dragPosition becomes 5 and later comparisons start from there; if false, it
                // stays 2 and cell 5 is offered again on the next move.
                if (to != INVALID_POSITION && to != dragPosition && changeListener != null
                        && changeListener.onChange(dragPosition, to)) {
                    dragPosition = to;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // In drag mode every event is consumed.
        return true;
    }

    private void startDrag(View item, int position) {
        dragPosition = position;
        // Stops a parent scroll view from taking over the gesture during the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Drag mode stays on without a floating copy when the grid is detached, the item view is
        // null or the adapter supplies no copy; reordering through onChange still works.
        if (getWindowToken() == null || item == null) {
            return;
        }
        dragView = getAdapter() instanceof AbsDragAdapter
                ? ((AbsDragAdapter<?>) getAdapter()).inflateView(position) : null;
        if (dragView == null) {
            return;
        }
        // downX/downY come from the down event of this long press; e.g. a down at (130, 60) in a
        // cell whose left/top is (100, 40) gives offsets of (30, 20).
        offsetX = downX - item.getLeft();
        offsetY = downY - item.getTop();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The window is the size of the cell and is neither touchable nor focusable, so touches
        // pass through and the grid keeps receiving the drag.
        dragParams = new WindowManager.LayoutParams(item.getWidth(), item.getHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The grid's window token attaches the copy as an application window of this activity.
        dragParams.token = getWindowToken();
        dragParams.alpha = 0.8f;
        // The copy starts exactly over the cell: the grid's screen position plus the cell's
        // position within the grid.
        dragParams.x = location[0] + item.getLeft();
        dragParams.y = location[1] + item.getTop();
        windowManager().addView(dragView, dragParams);
    }

    private void moveDragView(int rawX, int rawY) {
        if (dragView == null) {
            return;
        }
        // The raw screen point minus the in-cell offset keeps the copy's top-left at the same
        // distance from the finger.
        dragParams.x = rawX - offsetX;
        dragParams.y = rawY - offsetY;
        windowManager().updateViewLayout(dragView, dragParams);
    }

    private void stopDrag() {
        if (dragView != null) {
            windowManager().removeView(dragView);
            dragView = null;
        }
        // Reset whether or not a copy was shown; afterChange is called even if no onChange
        // returned true.
        dragPosition = INVALID_POSITION;
        if (changeListener != null) {
            changeListener.afterChange();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
