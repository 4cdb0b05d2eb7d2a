/*
 * Provides one static lookup method whose cache lives on the row view itself, so the cache is
 * reused exactly as long as that row view is.
 */
package com.dradador.pap.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：把子控件按id存在convertView的tag里，复用行时不再findViewById
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or this cache; any other tag object makes the cast fail with
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // A lookup that finds nothing stores null, so the search runs again on the next call
            // for that id.
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
