/*
 * Adapter for the home page's drag-sortable grid of apps, the "add more" cell and padding blanks.
 * getView and the drag view share one bind step that sets the row height, picks the icon source,
 * and shows the delete mark only on the deleteIndex cell if that cell can be deleted. Deleting
 * removes the app from ThirdAppHelper and from the list, trims trailing blanks and pads the list
 * back to an even size, then leaves delete mode. The hidden position comes from AbsDragAdapter, so
 * the cell being dragged shows as an empty gap.
 */
package com.dradador.pap.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsDragAdapter;
import com.dradador.pap.common.utils.netroidUtil.Netroid;
import com.dradador.pap.module.apps.bean.GridItem;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;

/**
 * 首页应用网格：应用、"添加更多"和补齐的空格。长按进入删除模式（deleteIndex 所指的一格显示
 * 删除标记），点删除标记把应用从首页删掉；拖动时被拖的一格隐藏
 */
public class HomeGridAdapter extends AbsDragAdapter<GridItem> {

    /**
     * Applied to every bound cell, so changing it resizes recycled rows too once the grid
     * refreshes.
     */
    private int rowHeight = AbsListView.LayoutParams.WRAP_CONTENT;
    /**
     * -1 means no cell is in delete mode.
     */
    private int deleteIndex = -1;

    public HomeGridAdapter(Context context) {
        super(context);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        notifyDataSetChanged();
    }

    public int getDeleteIndex() {
        return deleteIndex;
    }

    public void setDeleteIndex(int deleteIndex) {
        // Does not refresh the grid; the caller must call notifyDataSetChanged for the mark to
        // appear or vanish.
        this.deleteIndex = deleteIndex;
    }

    /**
     * 第一格不能移动的位置（"添加更多"及其后的空格），拖动不能越过它
     */
    public int getUnMoveIndex() {
        // For [app, app, add more, blank] this returns 2; if every item can be deleted it returns
        // getCount().
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).getDeleteble()) {
                return i;
            }
        }
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflateView(position);
        bind(view, position);
        // INVISIBLE rather than GONE keeps the dragged cell's slot so the grid does not reflow
        // under the finger.
        view.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /**
     * 一格的视图（拖动时浮在手指下的也是它）
     */
    @Override
    public View inflateView(int position) {
        // Inflated with no parent, so the layout params are set by hand on the next line.
        View view = mInflater.inflate(R.layout.item_home_grid, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        // Bound here as well, so a view used for dragging shows the item's content without passing
        // through getView.
        bind(view, position);
        return view;
    }

    private void bind(View view, final int position) {
        final GridItem item = getItem(position);
        // Set again on every bind because a recycled view may carry an older row height.
        view.getLayoutParams().height = rowHeight;
        ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView title = (TextView) view.findViewById(R.id.tv_grid_title);
        TextView delete = (TextView) view.findViewById(R.id.tv_grid_delete);

        title.setText(item.getTitle());
        // Icon priority is the URL, then a resource id, then the default image for appType 1;
        // otherwise the icon is cleared so a recycled view does not keep the previous item's
        // picture.
        if (!TextUtils.isEmpty(item.getIcon_url())) {
            Netroid.displayImage(item.getIcon_url(), icon);
        } else if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
        } else if (item.getAppType() == 1) {
            icon.setImageResource(R.drawable.img_default);
        } else {
            icon.setImageDrawable(null);
        }

        if (position == deleteIndex && item.getDeleteble()) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the item, not the position, so the right app is removed even if
                    // positions shift before the tap.
                    deleteItem(item);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
            // Removing the listener keeps a recycled cell from deleting the item it showed
            // earlier.
            delete.setOnClickListener(null);
        }
    }

    /**
     * 删掉一个应用，末尾的空格重新补齐为偶数个
     */
    private void deleteItem(GridItem item) {
        // The app is dropped from ThirdAppHelper by its URL before it leaves the list.
        ThirdAppHelper.getInstance().delete(item.getUrl());
        mList.remove(item);
        // Trailing cells with no title and no icon are stripped; "add more" has a title, so
        // trimming stops there.
        while (!mList.isEmpty() && isBlank(mList.get(mList.size() - 1))) {
            mList.remove(mList.size() - 1);
        }
        // Deleting A from [A, B, add more, blank] trims it to [B, add more], which is even and
        // needs no pad; deleting B next leaves [add more], padded to [add more, blank].
        if (mList.size() % 2 != 0) {
            GridItem blank = new GridItem();
            blank.setDeleteble(false);
            mList.add(blank);
        }
        // Deleting ends delete mode, and the refresh redraws the grid without any mark.
        deleteIndex = -1;
        notifyDataSetChanged();
    }

    private static boolean isBlank(GridItem item) {
        return TextUtils.isEmpty(item.getTitle()) && item.getIcon() == 0;
    }
}
