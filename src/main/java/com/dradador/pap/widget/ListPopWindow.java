/*
 * Popup list of menu items. The constructor builds a ListView over an ArrayAdapter of titles and
 * wraps it in a PopupWindow. notifyData keeps mItems and the adapter in step, so a clicked row
 * index maps to the same MenuItem. That item's url, title and type go to the PopInterface together
 * with this window. showPopWindow sizes the list to the anchor's width and places it directly
 * above the anchor.
 */
package com.dradador.pap.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradador.pap.R;
import com.dradador.pap.module.appmarket.defineInterface.PopInterface;
import com.dradador.pap.module.appmarket.entity.MenuItem;

import java.util.ArrayList;

/**
 * 图文应用底部菜单组的弹出列表：显示在菜单按钮上方，与按钮同宽；选中一项交给 PopInterface
 */
public class ListPopWindow {
    private final Activity mActivity;
    /**
     * Parallel to the adapter's titles: index i in both refers to the same item.
     */
    private final ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
    private final ArrayAdapter<String> mAdapter;
    private final PopupWindow mPopupWindow;
    private PopInterface mListener;

    public ListPopWindow(Activity activity, ArrayList<MenuItem> items) {
        mActivity = activity;
        mAdapter = new ArrayAdapter<String>(activity, R.layout.list_pop_item, R.id.txt_pop_item);
        ListView listView = new ListView(activity);
        listView.setBackgroundResource(R.color.list_pop_bg);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The popup is not dismissed here; the listener receives this window and can
                    // close it.
                    MenuItem item = mItems.get(position);
                    mListener.jumpToNextUrl(item.getUrl(), ListPopWindow.this, item.getTitle(), item.getType());
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        notifyData(items);
    }

    public void setPopListener(PopInterface listener) {
        mListener = listener;
    }

    /**
     * 换成 items 中的菜单项
     */
    public void notifyData(ArrayList<MenuItem> items) {
        mItems.clear();
        // ArrayAdapter.clear and add notify the list on each call by default.
        mAdapter.clear();
        // A null list simply empties the menu.
        if (items != null) {
            mItems.addAll(items);
            for (MenuItem item : items) {
                mAdapter.add(item.getTitle());
            }
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissPopWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 显示在 anchor 正上方，最高半屏
     */
    public void showPopWindow(View anchor) {
        View content = mPopupWindow.getContentView();
        // Measures at exactly the anchor's width and at most half the screen height, so a long
        // menu is capped and scrolls; e.g. a 1920 px tall screen caps it at 960 px.
        content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mActivity.getResources().getDisplayMetrics().heightPixels / 2,
                        View.MeasureSpec.AT_MOST));
        mPopupWindow.setWidth(anchor.getWidth());
        // The height is fixed to the measured value so the vertical offset below matches what is
        // drawn.
        mPopupWindow.setHeight(content.getMeasuredHeight());
        // showAsDropDown places the popup under the anchor; shifting it up by the anchor height
        // plus the popup height puts its bottom edge on the anchor's top edge.
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }
}
